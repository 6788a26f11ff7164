/*
 * Finishes the stock alert activity on click with a slide-discard exit animation, so edited
 * thresholds are not stored.
 */
package org.ixraro.jstock.gui;

import android.view.View;

/**
 * View.OnClickListener that closes the stock alert page without saving.
 */
public final class StockAlertCloseClickListener implements View.OnClickListener {
    public final StockAlertFragmentActivity activity;
    public StockAlertCloseClickListener(StockAlertFragmentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // overridePendingTransition must follow finish to apply to this exit.
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
