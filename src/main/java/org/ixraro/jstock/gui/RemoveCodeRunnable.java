/*
 * Runnable that removes one stock code from the watchlist adapter's itemIds when run.
 */
package org.ixraro.jstock.gui;

import androidx.annotation.NonNull;

import org.ixraro.jstock.engine.Code;

public final class RemoveCodeRunnable implements java.lang.Runnable {
    public final WatchlistArrayRecyclerViewAdapter adapter;
    public final Code code;

    public RemoveCodeRunnable(@NonNull WatchlistArrayRecyclerViewAdapter adapter, @NonNull Code code) {
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    public final void run() {
        // Only the id collection changes; nothing here notifies the adapter or redraws rows.
        adapter.itemIds.remove(code);
    }
}
