/*
 * Dialog button handler that finishes its host activity whichever button was pressed, then sets
 * the slide animations for that exit.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.DialogInterface;

import org.ixraro.jstock.gui.R;

public final class ActivityCloseListener implements DialogInterface.OnClickListener {
    public final NewDividendFragmentActivity activity;

    public ActivityCloseListener(NewDividendFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Activity activity = this.activity;
        activity.finish();
        // Called after finish() so the animations apply to this closing transition.
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
