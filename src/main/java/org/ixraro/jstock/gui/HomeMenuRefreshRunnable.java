/*
 * Runnable that scrolls a HomeMenuFragment so that its currently selected row view is in sight.
 */
package org.ixraro.jstock.gui;

public final class HomeMenuRefreshRunnable implements Runnable {
    public final HomeMenuFragment fragment;

    public HomeMenuRefreshRunnable(final HomeMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view is passed on unchecked; NullSafeHomeMenuRefreshRunnable is the variant that
        // skips a null view.
        fragment.scrollToView(fragment.getSelectedRowView());
    }
}
