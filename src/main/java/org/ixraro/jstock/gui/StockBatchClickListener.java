/*
 * Undoes the removal of watchlist stocks. Each removed stock is put back at its saved position
 * along with its alert prices. The watchlist is flagged as changed, and each stock's code is
 * queued with the monitor fragment. Then the scanner is cleared, scanning is stopped and started
 * again, and the empty view is updated.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;

final class StockBatchClickListener implements View.OnClickListener {
    private final WatchlistFragment fragment;
    private final List<WatchlistFragment.RemovedStock> stocks;

    StockBatchClickListener(WatchlistFragment fragment, ArrayList<WatchlistFragment.RemovedStock> stocks) {
        this.fragment = fragment;
        this.stocks = stocks;
    }

    @Override
    public void onClick(View v) {
        // Stocks are reinserted in the reverse of their recorded order, and the caller's list
        // itself is reversed in place.
        Collections.reverse(stocks);
        fragment.recyclerView.setItemAnimator(fragment.itemAnimator);

        for (final WatchlistFragment.RemovedStock stock : stocks) {
            final Stock s = stock.stock;
            fragment.adapter.insertStock(s, stock.alertPrices, stock.position);
            fragment.watchlistData.codeChanged = true;
            final Code code = s.code;
            this.fragment.monitorFragment.queueCode(code);
        }

        // Clearing the scanner before the restart makes scanning begin again from the codes just
        // queued.
        this.fragment.monitorFragment.scanner.clear();

        this.fragment.monitorFragment.stopScanning();

        this.fragment.monitorFragment.startScanning();

        fragment.updateEmptyView();

        // The view scrolls to the restored stock only when exactly one came back.
        if (stocks.size() == 1) {
            final WatchlistFragment.RemovedStock removedStock = stocks.get(0);
            GuiUtils.scrollToPosition(fragment.recyclerView, removedStock.position);
        }
    }
}
