/*
 * Sets a SwipeRefreshLayout's spinner state when run; IndexFragment.setRefreshing posts it through
 * runOnUiThread so the change happens on the main thread.
 */
package org.ixraro.jstock.gui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SetRefreshingRunnable implements Runnable {
 public final SwipeRefreshLayout layout;
 public final boolean refreshing;

 public SetRefreshingRunnable(SwipeRefreshLayout layout, boolean refreshing) {
 this.layout = layout;
 this.refreshing = refreshing;
 }

 @Override
    public final void run() {
 layout.setRefreshing(refreshing);
 }
}
