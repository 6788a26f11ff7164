/*
 * A runnable that asks the portfolio screen's current page to reload its sell portfolio.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.fragment.app.Fragment;

/**
 * Similar to {@link BuyPortfolioRefreshRunnable }.
 *
 */
public final class SellPortfolioRefreshRunnable implements Runnable {
    public final PortfolioFragment portfolioFragment;

    public SellPortfolioRefreshRunnable(PortfolioFragment portfolioFragment) {
        this.portfolioFragment = portfolioFragment;
    }

    @Override
    public void run() {
        int currentItem = PortfolioFragment.DEFAULT_INDEX;
        Fragment fragment = portfolioFragment.getCurrentFragment();
        // A current page of any other type, or null, is left as it is.
        if (fragment instanceof SellPortfolioFragment) {
            ((SellPortfolioFragment)fragment).reloadPortfolio();
        }
    }
};
