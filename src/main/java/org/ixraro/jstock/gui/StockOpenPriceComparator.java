/*
 * Compares stocks by open price. Each result is multiplied by order, so 1 sorts ascending and -1
 * sorts descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class StockOpenPriceComparator implements Comparator {
    public final int order;

    public StockOpenPriceComparator(final int order) {
        this.order = order;
    }

    @Override
    public int compare(final Object object1, final Object object2) {
        final Stock s1 = (Stock) object1;
        final Stock s2 = (Stock) object2;
        final double d1 = s1.getOpenPrice();
        final double d2 = s2.getOpenPrice();
        // For example, open prices of 9 and 4 with an order of 1 return 1, so the stock opening at
        // 9 sorts after the other.
        return order * ((d1 < d2) ? -1 : ((d1 == d2) ? 0 : 1));
    }
}
