/*
 * Orders indices by the high price of the Stock each maps to in the adapter's index model;
 * sortOrder multiplies the result, so 1 sorts ascending and -1 descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public final class IndexHighPriceComparator implements Comparator<Index> {
    public final IndexArrayRecyclerViewAdapter adapter;
    public final int sortOrder;
    public IndexHighPriceComparator(final IndexArrayRecyclerViewAdapter a, final int sortOrder) {
        adapter = a;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Index o1, Index o2) {
        final double highPrice1 = ((Stock) adapter.indexModel.stockMap.get(o1)).getHighPrice();
        final double highPrice2 = ((Stock) adapter.indexModel.stockMap.get(o2)).getHighPrice();
        // Three-way compare: 10.5 against 12.0 gives -1, and with sortOrder -1 returns 1; an index
        // missing from stockMap gives null and getHighPrice then throws.
        final int result = highPrice1<highPrice2 ? -1 : (highPrice1==highPrice2 ? 0 : 1);
        return sortOrder * result;
    }
}
