package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

/**
 * Orders rows by the symbol of their first entry, ignoring case. sortSign 1 sorts ascending and
 * -1 descending; every sortMode gives the same order.
 */
public final class PortfolioNameComparator implements Comparator {
    public final int sortMode;
    public final int sortSign;

    public PortfolioNameComparator(int sortSign, int sortMode) {
        this.sortMode = sortMode;
        this.sortSign = sortSign;
    }

    @Override
    public int compare(Object o1, Object o2) {
        final PortfolioRow lhs = (PortfolioRow) o1;
        final PortfolioRow rhs = (PortfolioRow) o2;

        // Both rows must be non-empty, since the first entry supplies the symbol.
        final String lhsSymbol = ((PortfolioEntry) lhs.get(0)).transaction.stockInfo.symbol.toString();
        final String rhsSymbol = ((PortfolioEntry) rhs.get(0)).transaction.stockInfo.symbol.toString();

        return lhsSymbol.compareToIgnoreCase(rhsSymbol) * sortSign;
    }
}
