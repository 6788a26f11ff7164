/*
 * Drops a code from the real-time monitor's scanner when getPortfolioCodes no longer contains it.
 * Unlike PortfolioCodeAddRunnable, it does not consult the sell portfolio. If the monitor fragment
 * or its scanner is missing, nothing happens.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.gui.CodeScanFragment;

public final class PortfolioCodeCheckRunnable implements Runnable {

  public PortfolioCodeCheckRunnable(PortfolioFragment fragment, Code code) {
    this.fragment = fragment;
    this.code = code;
  }

  @Override
  public final void run() {
    final Set<Code> codes = PortfolioFragment.getPortfolioCodes();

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
