/*
 * Handles a submitted search. It closes the search UI, then, for a non-empty string, upper-cases
 * it and uses it as both the code and the symbol of a new stock entry. The entry goes to the
 * watchlist page to be added, or to the portfolio page to start a buy; any other page ignores it.
 */
package org.ixraro.jstock.gui;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;

public final class SearchSubmitListener implements ResultCallback {

    public final JStockFragmentActivity activity;

    public SearchSubmitListener(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o1, Object o2) {
        final JStockAutoCompleteTextView autoCompleteTextView = (JStockAutoCompleteTextView) o1;
        final String searchedString = (String) o2;
        final JStockFragmentActivity activity = this.activity;

        // Search closes before the empty check, so submitting an empty string still dismisses it.
        activity.closeSearch();

        if (searchedString.isEmpty()) {
            return;
        }

        // For "abc", both the code and the symbol become "ABC"; toUpperCase() uses the default
        // locale.
        final String s = searchedString.toUpperCase();
        final StockInfo stockInfo = StockInfo.newInstance(Code.newInstance(s), Symbol.newInstance(s));
        final StockInfoType stockInfoType = new StockInfoType(stockInfo, true);
        // Hand the typed code to whichever page is showing.
        final Fragment currentFragment = activity.getCurrentFragment();
        if (currentFragment instanceof WatchlistFragment) {
            ((WatchlistFragment)currentFragment).onDropDownAction(stockInfoType, true);
        } else if (currentFragment instanceof PortfolioFragment) {
            ((PortfolioFragment)currentFragment).startNewBuyPortfolioActivity(stockInfoType, true);
        }
    }
}
