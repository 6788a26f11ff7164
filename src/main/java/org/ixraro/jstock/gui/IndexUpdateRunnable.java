/*
 * Applies fresh stock data to an IndexFragment's adapter. For each index and stock pair it stores
 * the stock in the model's map, marks the model dirty and refreshes that single row.
 */
package org.ixraro.jstock.gui;

import java.util.List;

import org.ixraro.jstock.engine.StockIndexPair;

final class IndexUpdateRunnable implements Runnable {
    private final IndexFragment fragment;
    private final List<StockIndexPair> indices;

    IndexUpdateRunnable(IndexFragment fragment, List<StockIndexPair> indices) {
        this.fragment = fragment;
        this.indices = indices;
    }

    @Override
    public void run() {
        final IndexArrayRecyclerViewAdapter adapter = fragment.adapter;
        // Nothing happens if the fragment has no adapter yet.
        if (adapter == null) return;

        for (StockIndexPair stockIndexPair : indices) {
            final Integer position = adapter.indexModel.positions.get(stockIndexPair.index);
            // A pair whose index is missing from the positions map is skipped, so an index removed
            // in the meantime gets no update.
            if (position == null) {
                continue;
            }
            adapter.indexModel.stockMap.put(
                    stockIndexPair.index,
                    stockIndexPair.stock);

            adapter.indexModel.dirty = true;

            adapter.notifyItemChanged(position);
        }
    }
}
