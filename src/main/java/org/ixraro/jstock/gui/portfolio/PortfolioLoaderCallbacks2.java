/*
 * Loader callbacks for a PortfolioFragment. onCreateLoader builds a PortfolioLoader from the
 * fragment's activity, country and displayName. When loading finishes, the Portfolio becomes the
 * portfolio manager's buyPortfolio. The fragment then syncs real-time info, refreshes the buy
 * monitor and restarts the exchange-rate monitor.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.Portfolio;

public final class PortfolioLoaderCallbacks2 implements LoaderManager.LoaderCallbacks {

  public PortfolioLoaderCallbacks2(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  // Called when the loader has finished its load.
  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    final Portfolio portfolioDatabase = (Portfolio) data;
    final PortfolioFragmentBase presenter = JStockApplication.instance.portfolioManager;

    // With no portfolio manager, the loaded portfolio is discarded and none of the refresh steps
    // run.
    if (presenter != null) {
      presenter.buyPortfolio = portfolioDatabase;
      PortfolioFragment.syncRealTimeInfo(fragment, presenter);
      fragment.refreshBuyMonitor();
      fragment.restartExchangeRateMonitor();
      // Only a current child fragment that implements ItemSelectedCallback receives the new
      // portfolio.
      Fragment current = fragment.getCurrentFragment();
      if (current instanceof ItemSelectedCallback) {
        ((ItemSelectedCallback)current).onItemSelected(portfolioDatabase);
      }
    }
  }

  // Called when the loader is being reset.
  @Override
  public final void onLoaderReset(Loader loader) {
  }

  // Instantiate and return a new loader for the given ID.
  @Override
  public final Loader<Portfolio> onCreateLoader(int id, Bundle args) {
    return new PortfolioLoader(fragment.getActivity(), fragment.country, fragment.displayName);
  }

  public final PortfolioFragment fragment;
}
