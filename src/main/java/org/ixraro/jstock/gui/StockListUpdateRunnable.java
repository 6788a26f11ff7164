package org.ixraro.jstock.gui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Stock;

/**
 * A Runnable that applies a list of scanned stocks to the watchlist adapter, keeping the
 * vertical scroll bar disabled until the updates are done.
 */
public final class StockListUpdateRunnable implements Runnable {
    public final WatchlistFragment fragment;
    public final List<Stock> stocks;

    public StockListUpdateRunnable(final WatchlistFragment fragment, final ArrayList<Stock> stocks) {
        this.fragment = fragment;
        this.stocks = stocks;
    }

    @Override
    public void run() {
        final WatchlistArrayRecyclerViewAdapter adapter = fragment.adapter;
        // Without an adapter nothing is added and the scroll bar is left untouched.
        if (null == adapter) return;
        fragment.recyclerView.setVerticalScrollBarEnabled(false);
        try {
            for (Stock stock : stocks) {
                adapter.updateStock(stock);
            }
        } finally {
            // The finally block restores the scroll bar even if an update throws. Posting defers the
            // restore until the current message finishes.
            fragment.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    final View rv = fragment.recyclerView;
                    if (null != rv) rv.setVerticalScrollBarEnabled(true);
                }
            });
        }
    }
}
