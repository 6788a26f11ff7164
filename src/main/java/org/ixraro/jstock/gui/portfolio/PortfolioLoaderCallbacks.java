/*
 * Connects the portfolio screen to a SellPortfolioLoader and applies each loaded sell portfolio.
 * onLoadFinished stores the PortfolioDetail on the application-wide portfolioManager, re-syncs
 * real-time info, refreshes the sell monitor and restarts the exchange rate monitor. Last, it
 * passes the detail to the visible page if that page is a PortfolioListener. With no
 * portfolioManager the result is ignored.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.PortfolioDetail;

public final class PortfolioLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final PortfolioFragment fragment;

    public PortfolioLoaderCallbacks(PortfolioFragment portfolioFragment) {
        this.fragment = portfolioFragment;
    }

    @Override
    public final Loader<PortfolioDetail> onCreateLoader(int i, Bundle bundle) {
        // The loader id and bundle are not used; the loader gets the fragment's activity, country
        // and displayName.
        SellPortfolioLoader portfolioLoader = new SellPortfolioLoader(
                fragment.getActivity(), fragment.country, fragment.displayName);
        return portfolioLoader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        PortfolioDetail portfolioDetail = (PortfolioDetail) obj;
        PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
        if (portfolioManager != null) {
            // Stored before the sync and monitor restarts, so anything they read from
            // portfolioManager.sellPortfolio is the new detail.
            portfolioManager.sellPortfolio = portfolioDetail;
            PortfolioFragment portfolioFragment = fragment;
            PortfolioFragment.syncRealTimeInfo(portfolioFragment, portfolioManager);
            portfolioFragment.refreshSellMonitor();
            portfolioFragment.restartExchangeRateMonitor();
            Fragment fragment2 = portfolioFragment.getCurrentFragment();
            // Only a visible page implementing PortfolioListener is notified, and only after the
            // monitors have restarted.
            if (fragment2 instanceof PortfolioListener) {
                ((PortfolioListener) fragment2).onPortfolioUpdate(portfolioDetail);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
