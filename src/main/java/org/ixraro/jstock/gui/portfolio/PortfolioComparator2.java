/*
 * Orders portfolio rows by the symbol of the transaction in each row's first entry, ignoring case,
 * and multiplies the result by order. Type 0 and every other type value compare in exactly the
 * same way, so type does not change the outcome. Each row passed in must have an entry at index 0
 * whose transaction carries stock info.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioComparator2 implements Comparator {
    public final int type;
    public final int order;

    public PortfolioComparator2(int order, int type) {
        this.type = type;
        this.order = order;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final int order = this.order;
        switch (type) {
        case 0:
            final PortfolioRow requiredPortfolioRow0 = (PortfolioRow)lhs;
            final PortfolioRow requiredPortfolioRow1 = (PortfolioRow)rhs;

            final Symbol symbol0 = ((PortfolioEntry) requiredPortfolioRow0.get(0)).transaction.stockInfo.symbol;
            final Symbol symbol1 = ((PortfolioEntry) requiredPortfolioRow1.get(0)).transaction.stockInfo.symbol;

            // For example, "abc" against "ABD" compares the letters c and d and gives -1; order -1
            // turns that into 1.
            return symbol0.toString().compareToIgnoreCase(symbol1.toString()) * order;
        default:
            final PortfolioRow portfolioRow2 = (PortfolioRow)lhs;
            final PortfolioRow portfolioRow3 = (PortfolioRow)rhs;

            final ConcurrentHashMap widgetStates = JStockAppWidgetBuyPortfolioProvider.widgetStates;
            final Symbol symbol2 = ((PortfolioEntry) portfolioRow2.get(0)).transaction.stockInfo.symbol;
            final Symbol symbol3 = ((PortfolioEntry) portfolioRow3.get(0)).transaction.stockInfo.symbol;

            // This branch returns the same result as case 0.
            return symbol2.toString().compareToIgnoreCase(symbol3.toString()) * order;
        }
    }
};
