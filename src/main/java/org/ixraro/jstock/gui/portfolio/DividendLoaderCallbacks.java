package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.portfolio.DividendArray;

public final class DividendLoaderCallbacks implements j1.a_2.a_3 {

    public final PortfolioFragment fragment;

    public DividendLoaderCallbacks(PortfolioFragment portfolioFragment) {
        this.fragment = portfolioFragment;
    }

    @Override
    public final k1.b_2<DividendArray> y(int i, Bundle bundle) {
        DividendSummaryLoader dividendSummaryLoader;

        // The same loader is built for any id and bundle, keyed on the fragment's country and
        // display name.
        dividendSummaryLoader = new DividendSummaryLoader(
                fragment.K(), fragment.country, fragment.displayName);

        return dividendSummaryLoader;
    }

    @Override
    public final void h(k1.b_2 loader, Object obj) {
        DividendArray dividendSummary = (DividendArray) obj;
        PortfolioManager portfolioManager = JStockApplication.instance.portfolioManager;
        // With no portfolio manager the summary is dropped.
        if (portfolioManager == null) {
            return;
        }
        // Stored on the manager even when no visible fragment takes it.
        portfolioManager.dividendSummary = dividendSummary;

        PortfolioFragment portfolioFragment = fragment;
        Fragment currentFragment = portfolioFragment.getCurrentFragment();
        // Only the visible child fragment is told, and only if it implements
        // OnDividendSelectedListener.
        if (currentFragment instanceof OnDividendSelectedListener) {
            ((OnDividendSelectedListener) currentFragment).onDividendSelected(dividendSummary);
        }
    }

    @Override
    public final void q() {
    }
}
