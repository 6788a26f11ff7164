/*
 * Orders PortfolioRow groups by the code of each group's first entry, ignoring case, with the
 * result multiplied by sortSign (1 ascending, -1 descending). Every sortMode value produces the
 * same ordering, because both branches compare the codes the same way.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioGroupComparator implements Comparator {
    public final int sortMode;
    public final int sortSign;

    public PortfolioGroupComparator(int sortSign, int sortMode) {
        this.sortMode = sortMode;
        this.sortSign = sortSign;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (sortMode) {
            case 0: {
                PortfolioRow lhs = (PortfolioRow) o1;
                PortfolioRow rhs = (PortfolioRow) o2;

                Code lhsCode = ((PortfolioEntry) lhs.get(0)).transaction.stockInfo.code;
                Code rhsCode = ((PortfolioEntry) rhs.get(0)).transaction.stockInfo.code;

                // For example, codes printing as "aapl" and "MSFT" compare negative, and with
                // sortSign -1 the result turns positive, so MSFT comes first.
                return (lhsCode.toString().compareToIgnoreCase(rhsCode.toString()) * sortSign);
            }
            default: {
                PortfolioRow lhs = (PortfolioRow) o1;
                PortfolioRow rhs = (PortfolioRow) o2;

                final ConcurrentHashMap widgetStates = JStockAppWidgetBuyPortfolioProvider.widgetStates;

                Code lhsCode = ((PortfolioEntry) lhs.get(0)).transaction.stockInfo.code;
                Code rhsCode = ((PortfolioEntry) rhs.get(0)).transaction.stockInfo.code;

                return (lhsCode.toString().compareToIgnoreCase(rhsCode.toString()) * sortSign);
            }
        }
    }
}
