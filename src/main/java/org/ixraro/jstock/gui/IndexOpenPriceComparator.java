/*
 * Orders indices by the open price of the Stock each maps to in the adapter's index model, with
 * sortOrder 1 for ascending and -1 for descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public final class IndexOpenPriceComparator implements Comparator<Index> {
    public final IndexArrayRecyclerViewAdapter adapter;
    public final int sortOrder;
    public IndexOpenPriceComparator(final IndexArrayRecyclerViewAdapter a, final int sortOrder) {
        adapter = a;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Index o1, Index o2) {
        final double openPrice1 = ((Stock) adapter.indexModel.stockMap.get(o1)).getOpenPrice();
        final double openPrice2 = ((Stock) adapter.indexModel.stockMap.get(o2)).getOpenPrice();
        // Three-way compare: 8.0 against 7.5 gives 1, and with sortOrder -1 returns -1; an index
        // missing from stockMap gives null and getOpenPrice then throws.
        final int result = openPrice1<openPrice2 ? -1 : (openPrice1==openPrice2 ? 0 : 1);
        return sortOrder * result;
    }
}
