/*
 * Runnable that resets the given view's background to the watchlist adapter's normal row drawable.
 * The drawable is read from the adapter when the runnable runs, so it reflects the adapter's value
 * at that moment.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import androidx.annotation.NonNull;

public final class WatchlistBackgroundRunnable implements java.lang.Runnable {
    public final WatchlistArrayRecyclerViewAdapter adapter;
    public final View view;

    public WatchlistBackgroundRunnable(@NonNull WatchlistArrayRecyclerViewAdapter adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void run() {
        final int resId = adapter.normalRowDrawableRes;
        view.setBackgroundResource(resId);
    }
}
