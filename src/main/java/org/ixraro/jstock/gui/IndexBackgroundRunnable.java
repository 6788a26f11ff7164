/*
 * Runnable that sets the given view's background to the index adapter's selector drawable. The
 * resource id is read from the adapter when the runnable runs, not when it is built.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import androidx.annotation.NonNull;

public final class IndexBackgroundRunnable implements Runnable {
    public final IndexArrayRecyclerViewAdapter adapter;
    public final View view;

    public IndexBackgroundRunnable(@NonNull IndexArrayRecyclerViewAdapter adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void run() {
        final int resId = adapter.selectorResId;
        view.setBackgroundResource(resId);
    }
}
