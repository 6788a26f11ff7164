/*
 * Runnable that scrolls a HomeMenuFragment to its selected row view. It does nothing when no row
 * view is selected.
 */
package org.ixraro.jstock.gui;

import android.view.View;

public final class NullSafeHomeMenuRefreshRunnable implements Runnable {
    public final HomeMenuFragment fragment;

    public NullSafeHomeMenuRefreshRunnable(final HomeMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final View view = fragment.getSelectedRowView();
        // A null view means no selected row view is available, so the scroll is skipped.
        if (view != null) {
            fragment.scrollToView(view);
        }
    }
}
