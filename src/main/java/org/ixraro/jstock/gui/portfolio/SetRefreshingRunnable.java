/*
 * Wraps a SwipeRefreshLayout indicator change as a Runnable, so it can be posted and then applied
 * later with the stored on or off value.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SetRefreshingRunnable implements Runnable {
    public final SwipeRefreshLayout refreshLayout;
    public final boolean refreshing;

    public SetRefreshingRunnable(SwipeRefreshLayout refreshLayout, boolean refreshing) {
        this.refreshLayout = refreshLayout;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        this.refreshLayout.setRefreshing(this.refreshing);
    }
}
