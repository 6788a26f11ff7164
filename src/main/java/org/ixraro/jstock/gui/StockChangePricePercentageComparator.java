/*
 * Compares two Stock objects by change percentage, with sortOrder fixing the direction: for 2.0
 * against 3.5, sortOrder 1 returns -1 and sortOrder -1 returns 1; equal values return 0.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public class StockChangePricePercentageComparator implements Comparator  {

    public final int sortOrder;

    public StockChangePricePercentageComparator(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        final Stock lhs = (Stock)o1;
        final Stock rhs = (Stock)o2;

        final double a = lhs.getChangePricePercentage();
        final double b = rhs.getChangePricePercentage();

        return ((a < b) ? -1 * this.sortOrder : ((a == b) ? 0 : 1 * this.sortOrder));
    }
}
