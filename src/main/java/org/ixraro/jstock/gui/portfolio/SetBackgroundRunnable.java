/*
 * A Runnable that, when run, sets one sell portfolio row view's background to the adapter's
 * rowSelectorResId resource.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class SetBackgroundRunnable implements Runnable {
    public final SellPortfolioAdapter holder;
    public final View view;

    public SetBackgroundRunnable(SellPortfolioAdapter holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setBackgroundResource(holder.rowSelectorResId);
    }
}
