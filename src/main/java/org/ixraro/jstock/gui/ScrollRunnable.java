package org.ixraro.jstock.gui;

import android.graphics.Rect;
import android.view.View;

/**
 * Scrolls the page so that the given header view is shown in full again.
 */
public final class ScrollRunnable implements Runnable {
    public final JStockFragmentActivity activity;
    public final View headerView;

    public ScrollRunnable(JStockFragmentActivity activity, View headerView) {
        this.activity = activity;
        this.headerView = headerView;
    }

    @Override
    public void run() {
        headerView.requestRectangleOnScreen(new Rect(0, 0, headerView.getWidth(), headerView.getHeight()), true);
    }
}
