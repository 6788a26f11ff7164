/*
 * Wraps a call to recreate() on the held activity as a Runnable, so the restart can be posted and
 * run later.
 */
package org.ixraro.jstock.gui;

public final class ActivityRecreateRunnable implements Runnable {

    public final JStockFragmentActivity activity;

    public ActivityRecreateRunnable(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
