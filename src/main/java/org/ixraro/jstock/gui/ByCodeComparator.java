/*
 * Orders stocks by the text of their code, multiplying compareTo by order, so 1 sorts ascending
 * and -1 descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class ByCodeComparator implements Comparator {
    public final int order;

    public ByCodeComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Stock lhsStock = (Stock)lhs;
        Stock rhsStock = (Stock)rhs;

        return lhsStock.code.toString().compareTo(rhsStock.code.toString()) * order;
    }
}
