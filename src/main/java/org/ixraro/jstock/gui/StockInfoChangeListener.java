/*
 * Forwards a stock info result to whichever fragment the activity currently shows. A watchlist
 * fragment handles it as a drop-down action, and a portfolio fragment uses it to start a new buy.
 * Any other fragment, or none, ignores the result.
 */
package org.ixraro.jstock.gui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;

public final class StockInfoChangeListener implements org.ixraro.jstock.engine.ResultCallback<StockInfoType, Boolean> {
    public final JStockFragmentActivity activity;

    public StockInfoChangeListener(@NonNull JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(StockInfoType stockInfoType, Boolean aBoolean) {
        // Looked up on every callback, so the result goes to whatever fragment is current at that
        // moment, not when the listener was made.
        final Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof WatchlistFragment) {
            ((WatchlistFragment)fragment).onDropDownAction(stockInfoType, aBoolean);
        } else if (fragment instanceof PortfolioFragment) {
            ((PortfolioFragment)fragment).startNewBuyPortfolioActivity(stockInfoType, aBoolean);
        }
    }
}
