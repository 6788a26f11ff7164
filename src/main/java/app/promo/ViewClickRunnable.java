/*
 * Wraps performClick as a Runnable so a click can be queued, running the view's click listener as
 * a tap would.
 */
package app.promo;

import android.view.View;

/**
 * Clicks the view when run.
 */
public final class ViewClickRunnable implements Runnable {
    public final View view;

    public ViewClickRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.performClick();
    }
}
