/*
 * Orders indexes by the low price of the Stock each one maps to in the adapter's index model;
 * sortOrder 1 sorts ascending and -1 descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public class IndexLowPriceComparator implements Comparator {

    public final IndexArrayRecyclerViewAdapter indexAdapter;
    public final int sortOrder;

    public IndexLowPriceComparator(IndexArrayRecyclerViewAdapter indexAdapter, int sortOrder) {
        this.indexAdapter = indexAdapter;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        final Index lhs = (Index) o1;
        final Index rhs = (Index) o2;

        final double a = ((Stock) this.indexAdapter.indexModel.stockMap.get(lhs)).getLowPrice();
        final double b = ((Stock) this.indexAdapter.indexModel.stockMap.get(rhs)).getLowPrice();

        // For low prices 10.0 and 12.5 with sortOrder 1, the result is -1, so the first index
        // sorts earlier; a larger sortOrder only scales the result.
        return ((a < b) ? -1 * this.sortOrder : ((a == b) ? 0 : 1 * this.sortOrder));
    }
}
