package org.ixraro.jstock.gui;

/**
 * A Runnable that lets the containing JStockFragmentActivity of an IndexFragment perform its
 * pending menu action.
 */
public final class ActivityRefreshRunnable implements Runnable {
    public final IndexFragment fragment;

    public ActivityRefreshRunnable(final IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        androidx.fragment.app.FragmentActivity act = fragment.getActivity();
        // Does nothing unless getActivity() yields a JStockFragmentActivity.
        if (act instanceof JStockFragmentActivity) {
            ((JStockFragmentActivity)act).handlePendingMenuItem();
        }
    }
}
