/*
 * Drops a code from the real-time monitor's scanner once no portfolio holds it. The codes from
 * getPortfolioCodes are merged with those of the portfolio manager's sell portfolio, and only a
 * code absent from both is removed. If the monitor fragment or its scanner is missing, nothing
 * happens.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.PortfolioDetail;

public final class PortfolioCodeAddRunnable implements Runnable {

  public PortfolioCodeAddRunnable(PortfolioFragment fragment, Code code) {
    this.fragment = fragment;
    this.code = code;
  }

  @Override
  public final void run() {
    final Set<Code> codes = PortfolioFragment.getPortfolioCodes();

    final PortfolioFragmentBase presenter = JStockApplication.instance.portfolioManager;
    final Set<Code> presenterCodes;
    if (presenter == null) {
      // Without a portfolio manager, there are no extra codes to merge.
      presenterCodes = Collections.emptySet();
    } else {
      final PortfolioDetail portfolioDetail = presenter.sellPortfolio;
      presenterCodes = portfolioDetail == null ? new HashSet<>() : PortfolioFragment.getCodes(portfolioDetail.rows);
    }
    codes.addAll(presenterCodes);

    // A code present in either set stays monitored.
    if (!codes.contains(code)) {
      CodeScanFragment monitorFragment = fragment.realTimeStockMonitorFragment;
      if (monitorFragment == null) {
        return;
      }

      CodeScanner scanner = monitorFragment.scanner;
      if (scanner == null) {
        return;
      }

      scanner.removeCode(code);
    }
  }

  public final PortfolioFragment fragment;
  public final Code code;
}
