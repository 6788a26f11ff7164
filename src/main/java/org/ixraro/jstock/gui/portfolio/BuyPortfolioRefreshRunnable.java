/*
 * A runnable that asks the portfolio screen's current page to reload its buy portfolio.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.fragment.app.Fragment;

public final class BuyPortfolioRefreshRunnable implements Runnable {
    public final PortfolioFragment portfolioFragment;

    public BuyPortfolioRefreshRunnable(PortfolioFragment portfolioFragment) {
        this.portfolioFragment = portfolioFragment;
    }

    @Override
    public void run() {
        final int currentItem = PortfolioFragment.DEFAULT_INDEX;
        final Fragment fragment = portfolioFragment.getCurrentFragment();
        // Does nothing when the current page is another kind of fragment or null, since instanceof
        // is false for null.
        if (fragment instanceof  BuyPortfolioFragment) {
            ((BuyPortfolioFragment)fragment).reloadPortfolio();
        }
    }
};
