/*
 * When run, sets the view's background to the resource id in the adapter's rowSelector field,
 * which is read at that moment and not at construction.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class ViewBackgroundRunnable implements Runnable {
    public final BuyPortfolioAdapter adapter;
    public final View view;

    public ViewBackgroundRunnable(BuyPortfolioAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setBackgroundResource(adapter.rowSelector);
    }
}
