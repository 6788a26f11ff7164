/*
 * Calls performClick on the view when run, so a click can be queued wherever a Runnable is
 * accepted.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;

/**
 * Helper runnable to allow execution of View.performClick
 *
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
