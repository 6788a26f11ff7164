/*
 * Handles taps on the navigation icon. A running search is closed first; otherwise the tap toggles
 * the drawer. When the drawer opens, the visible page's snackbar is dismissed. For the portfolio
 * page, the listener looks one level down into its current buy, sell or dividend sub-page.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.DividendFragment;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;
import org.ixraro.jstock.gui.portfolio.SellPortfolioFragment;

public final class NavigationClickListener implements View.OnClickListener {

    public final JStockFragmentActivity activity;

    public NavigationClickListener(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Search has priority: while searchAnimating is set, the drawer is left as it is.
        if (activity.searchAnimating) {
            activity.closeSearch();
        } else if (activity.drawerLayout.isDrawerOpen(activity.navigationView)) {
            activity.drawerLayout.closeDrawer(activity.navigationView);
        } else {
            activity.drawerLayout.openDrawer(activity.navigationView);
            // Dismiss any snackbar of the current page while the drawer is open.
            final Fragment currentFragment = this.activity.getCurrentFragment();
            // Only index, watchlist and portfolio pages are checked; any other page keeps its
            // snackbar.
            if (currentFragment instanceof IndexFragment) {
                final IndexFragment indexFragment = (IndexFragment)currentFragment;
                // Each snackbar field is nulled after dismiss(), so a later click does not reach a
                // snackbar already handled.
                if (indexFragment.snackbar != null) {
                    indexFragment.snackbar.dismiss();
                    indexFragment.snackbar = null;
                }
            } else if (currentFragment instanceof WatchlistFragment) {
                final WatchlistFragment watchlistFragment = (WatchlistFragment)currentFragment;
                if (watchlistFragment.snackbar != null) {
                    watchlistFragment.snackbar.dismiss();
                    watchlistFragment.snackbar = null;
                }
            } else if (currentFragment instanceof PortfolioFragment) {
                final PortfolioFragment portfolioFragment = (PortfolioFragment)currentFragment;
                final Fragment fragment;
                // The portfolio's current child is fetched once, then tested against each sub-page
                // type in turn.
                if ((fragment = portfolioFragment.getCurrentFragment()) instanceof BuyPortfolioFragment) {
                    final BuyPortfolioFragment buyPortfolioFragment = (BuyPortfolioFragment)fragment;
                    if (buyPortfolioFragment.snackbar != null) {
                        buyPortfolioFragment.snackbar.dismiss();
                        buyPortfolioFragment.snackbar = null;
                    }
                } else if (fragment instanceof SellPortfolioFragment) {
                    final SellPortfolioFragment sellPortfolioFragment = (SellPortfolioFragment)fragment;
                    if (sellPortfolioFragment.snackbar != null) {
                        sellPortfolioFragment.snackbar.dismiss();
                        sellPortfolioFragment.snackbar = null;
                    }
                } else if (fragment instanceof DividendFragment) {
                    final DividendFragment dividendFragment = (DividendFragment) fragment;
                    if (dividendFragment.snackbar != null) {
                        dividendFragment.snackbar.dismiss();
                        dividendFragment.snackbar = null;
                    }
                }
            }
        }
    }
}
