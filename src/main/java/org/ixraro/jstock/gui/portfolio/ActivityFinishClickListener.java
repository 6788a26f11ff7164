/*
 * Closes the batch sell screen with a slide transition when any button of the dialog it listens to
 * is clicked.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.DialogInterface;

import org.ixraro.jstock.gui.R;

public final class ActivityFinishClickListener implements DialogInterface.OnClickListener {
    public final BatchSellPortfolioFragmentActivity activity;

    public ActivityFinishClickListener(BatchSellPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        // The transition is set right after finish so it applies to this activity's exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
