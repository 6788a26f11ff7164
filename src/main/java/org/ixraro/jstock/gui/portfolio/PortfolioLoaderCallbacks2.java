package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.Portfolio;

/**
 * Loader callbacks that build a PortfolioLoader for the fragment's country and display name and
 * hand the result to the application-wide presenter.
 */
public final class PortfolioLoaderCallbacks2 implements j1.a_2.a_3 {

  public PortfolioLoaderCallbacks2(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  // Called when the loader has finished its load.
  @Override
  public final void h(k1.b_2 loader, Object data) {
    final Portfolio portfolioDatabase = (Portfolio) data;
    final PortfolioFragmentBase presenter = JStockApplication.instance.portfolioPresenter;

    // With no presenter the loaded portfolio is dropped and nothing is refreshed.
    if (presenter != null) {
      // Assigned first so the calls that follow get the presenter holding the new portfolio.
      presenter.portfolio = portfolioDatabase;
      PortfolioFragment.syncRealTimeInfo(fragment, presenter);
      fragment.refreshBuyMonitor();
      fragment.restartExchangeRateMonitor();
      Fragment current = fragment.getCurrentFragment();
      // Only a current child fragment that implements ItemSelectedCallback is told of the new
      // portfolio.
      if (current instanceof ItemSelectedCallback) {
        ((ItemSelectedCallback)current).onItemSelected(portfolioDatabase);
      }
    }
  }

  // Called when the loader is being reset.
  @Override
  public final void q() {
  }

  // Instantiate and return a new loader for the given ID.
  @Override
  public final k1.b_2<Portfolio> y(int id, Bundle args) {
    return new PortfolioLoader(fragment.K(), fragment.country, fragment.displayName);
  }

  public final PortfolioFragment fragment;
}
