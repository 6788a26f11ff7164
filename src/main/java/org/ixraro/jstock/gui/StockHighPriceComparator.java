package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class StockHighPriceComparator implements Comparator {
    /**
     * Use 1 for ascending and -1 for descending. The sign of the raw comparison is multiplied by
     * this value.
     */
    public final int order;

    public StockHighPriceComparator(final int order) {
        this.order = order;
    }

    @Override
    public int compare(final Object object1, final Object object2) {
        final Stock s1 = (Stock) object1;
        final Stock s2 = (Stock) object2;
        final double d1 = s1.getHighPrice();
        final double d2 = s2.getHighPrice();
        // For example, high prices of 5 and 7 with an order of -1 return -1 * -1 = 1, so the
        // higher price sorts first.
        return order * ((d1 < d2) ? -1 : ((d1 == d2) ? 0 : 1));
    }
}
