/*
 * Orders stocks by last price, with order 1 for ascending and -1 for descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class LastPriceComparator implements Comparator {
    public final int order;

    public LastPriceComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Stock lhsStock = (Stock)lhs;
        Stock rhsStock = (Stock)rhs;

        int result = 0;

        double lhsPrice = lhsStock.getLastPrice();
        double rhsPrice = rhsStock.getLastPrice();
        // Prices 1.5 and 2.0 give -1, which turns into 1 when order is -1.
        if (lhsPrice < rhsPrice) {
            result = -1;
        } else if (lhsPrice == rhsPrice) {
            return 0;
        } else {
            result = 1;
        }

        return result * order;
    }
}
