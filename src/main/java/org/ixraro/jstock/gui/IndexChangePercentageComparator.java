/*
 * Orders indexes by the change percentage of the Stock each one maps to in the adapter's index
 * model, with sortOrder setting the direction.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public class IndexChangePercentageComparator implements Comparator {

    public final IndexArrayRecyclerViewAdapter indexAdapter;
    public final int sortOrder;

    public IndexChangePercentageComparator(IndexArrayRecyclerViewAdapter indexAdapter, int sortOrder) {
        this.indexAdapter = indexAdapter;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        final Index lhs = (Index)o1;
        final Index rhs = (Index)o2;

        final double a = ((Stock) this.indexAdapter.indexModel.stockMap.get(lhs)).getChangePricePercentage();
        final double b = ((Stock) this.indexAdapter.indexModel.stockMap.get(rhs)).getChangePricePercentage();

        // sortOrder flips the sign: with a=1.5 and b=2.0, sortOrder 1 gives -1 (ascending) and
        // sortOrder -1 gives 1 (descending); equal values give 0.
        return ((a < b) ? -1 * this.sortOrder : ((a == b) ? 0 : 1 * this.sortOrder));
    }
}
