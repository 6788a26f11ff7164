/*
 * Switches the watchlist screen between its list and its empty state depending on whether the
 * adapter's watchlist holds any stocks.
 */
package org.ixraro.jstock.gui;

import android.view.View;

public final class WatchlistVisibilityRunnable implements Runnable {
    public final WatchlistFragment fragment;

    public WatchlistVisibilityRunnable(final WatchlistFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        // Empty: the list turns INVISIBLE, keeping its layout space, the progress bar goes and the
        // not-found and empty views show; the other branch leaves progress bar and not-found
        // layout untouched.
        if (fragment.adapter.watchlist.stocks.isEmpty()) {
            fragment.recyclerView.setVisibility(View.INVISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.notFoundLayout.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
        }
    }
}
