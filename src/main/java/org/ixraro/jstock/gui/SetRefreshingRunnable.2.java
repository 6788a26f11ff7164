package org.ixraro.jstock.gui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Fixes the layout and refreshing flag at construction; each run applies that same state.
 */
final class SetRefreshingRunnable implements Runnable {
    private final SwipeRefreshLayout layout;
    private final boolean refreshing;

    SetRefreshingRunnable(SwipeRefreshLayout layout, boolean refreshing) {
        this.layout = layout;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        layout.setRefreshing(refreshing);
    }
}
