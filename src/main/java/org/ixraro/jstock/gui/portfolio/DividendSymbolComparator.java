/*
 * Orders dividends by the text of their stock symbol, case-sensitive, multiplied by order. For
 * example, with order -1 a dividend for "B" sorts before one for "A".
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.Dividend;

public final class DividendSymbolComparator implements Comparator {
    public final int order;

    public DividendSymbolComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final Dividend predic0 = (Dividend)lhs;
        final Dividend predic1 = (Dividend)rhs;
        return predic0.stockInfo.symbol.toString().compareTo(predic1.stockInfo.symbol.toString()) * order;
    }
};
