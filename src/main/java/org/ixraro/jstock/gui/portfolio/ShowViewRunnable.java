/*
 * Makes a stored layout visible when run, so the reveal can be posted and performed later.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;
import android.widget.LinearLayout;

public final class ShowViewRunnable implements Runnable {
    public final View view;

    public ShowViewRunnable(LinearLayout root) {
        this.view = root;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
