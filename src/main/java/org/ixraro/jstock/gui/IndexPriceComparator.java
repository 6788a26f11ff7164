/*
 * Orders indices by the last price of the stock that the adapter's model maps to each index, with
 * order 1 for ascending and -1 for descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public final class IndexPriceComparator implements Comparator {
    public final int order;
    public final IndexArrayRecyclerViewAdapter adapter;

    public IndexPriceComparator(IndexArrayRecyclerViewAdapter adapter, int order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Index lhsIndex = (Index)lhs;
        Index rhsIndex = (Index)rhs;

        int result = 0;

        // Every compared index needs an entry in stockMap; a null lookup throws
        // NullPointerException on getLastPrice.
        double lhsPrice = ((Stock) adapter.indexModel.stockMap.get(lhsIndex)).getLastPrice();
        double rhsPrice = ((Stock) adapter.indexModel.stockMap.get(rhsIndex)).getLastPrice();
        if (lhsPrice < rhsPrice) {
            result = -1;
        } else if (lhsPrice == rhsPrice) {
            // Equal prices return 0 directly, which the multiply would not change.
            return 0;
        } else {
            result = 1;
        }

        return result * order;
    }
}
