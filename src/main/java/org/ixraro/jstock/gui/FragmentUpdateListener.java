/*
 * Takes a stock entry chosen by the user and a Boolean that tells whether it came from the
 * drop-down, and routes them to the page shown now. The watchlist receives the stock through
 * onDropDownAction, while the portfolio opens a new buy screen for it. Any other page ignores the
 * event. arg0 must be a StockEntry and arg1 a Boolean, or the casts throw.
 */
package org.ixraro.jstock.gui;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockEntry;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;

public final class FragmentUpdateListener implements ResultCallback {

    public final JStockFragmentActivity activity;

    public FragmentUpdateListener(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object arg0, Object arg1) {
        final StockEntry stockEntry = (StockEntry)arg0;
        final Boolean fromDropDown = (Boolean)arg1;

        final Fragment currentFragment = this.activity.getCurrentFragment();
        if (currentFragment instanceof WatchlistFragment) {
            final WatchlistFragment watchlistFragment = (WatchlistFragment)currentFragment;
            // Built from the entry's displayed code and name, with the entry's added flag carried
            // over.
            final StockInfoType stockInfoType= new StockInfoType(
                    StockInfo.newInstance(
                        Code.newInstance(stockEntry.getDispCode()),
                        Symbol.newInstance(stockEntry.getDispName())),
                    stockEntry.getAdded());
            watchlistFragment.onDropDownAction(stockInfoType, fromDropDown);
        } else if (currentFragment instanceof PortfolioFragment) {
            final PortfolioFragment portfolioFragment = (PortfolioFragment)currentFragment;
            // Here the added flag is always false, whatever the entry holds.
            final StockInfoType stockInfoType= new StockInfoType(
                    StockInfo.newInstance(
                            Code.newInstance(stockEntry.getDispCode()),
                            Symbol.newInstance(stockEntry.getDispName())),
                    false);
            portfolioFragment.startNewBuyPortfolioActivity(stockInfoType, fromDropDown);
        }
    }
}
