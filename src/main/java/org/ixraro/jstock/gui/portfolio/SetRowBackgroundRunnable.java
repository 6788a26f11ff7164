/*
 * A Runnable that, when run, sets one detailed sell portfolio row view's background to that
 * adapter's rowSelectorResId resource.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class SetRowBackgroundRunnable implements Runnable {
    public final DetailedSellPortfolioAdapter adapter;
    public final View view;

    public SetRowBackgroundRunnable(DetailedSellPortfolioAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run() {
        view.setBackgroundResource(adapter.rowSelectorResId);
    }
}
