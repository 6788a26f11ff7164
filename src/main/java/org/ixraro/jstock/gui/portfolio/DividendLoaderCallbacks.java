/*
 * Connects the portfolio screen to a DividendSummaryLoader. onCreateLoader builds the loader from
 * the fragment's country and displayName. onLoadFinished stores the finished summary on the
 * application-wide portfolioManager and then passes it to the visible page, if that page listens
 * for dividends.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.DividendArray;

public final class DividendLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public final PortfolioFragment fragment;

    public DividendLoaderCallbacks(PortfolioFragment portfolioFragment) {
        this.fragment = portfolioFragment;
    }

    @Override
    public final Loader<DividendArray> onCreateLoader(int i, Bundle bundle) {
        DividendSummaryLoader dividendSummaryLoader;

        dividendSummaryLoader = new DividendSummaryLoader(
                fragment.getActivity(), fragment.country, fragment.displayName);

        return dividendSummaryLoader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        DividendArray dividendSummary = (DividendArray) obj;
        PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
        // Without a portfolioManager the result is dropped, and the current page is not told
        // either.
        if (portfolioManager == null) {
            return;
        }
        portfolioManager.dividendSummary = dividendSummary;

        PortfolioFragment portfolioFragment = fragment;
        Fragment currentFragment = portfolioFragment.getCurrentFragment();
        // Only a page implementing OnDividendSelectedListener gets the call; any other page gets
        // nothing.
        if (currentFragment instanceof OnDividendSelectedListener) {
            ((OnDividendSelectedListener) currentFragment).onDividendSelected(dividendSummary);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
