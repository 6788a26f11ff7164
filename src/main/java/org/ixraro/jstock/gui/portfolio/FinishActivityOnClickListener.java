/*
 * Handles a dialog button by closing the new buy portfolio activity and playing a slide-out
 * animation. The activity is fixed when the listener is created.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import org.ixraro.jstock.gui.R;

public final class FinishActivityOnClickListener implements DialogInterface.OnClickListener {
    public final NewBuyPortfolioFragmentActivity activity;

    public FinishActivityOnClickListener(@NonNull NewBuyPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final Activity a = this.activity;
        a.finish();
        // The transition is set right after finish so it applies to this activity's exit.
        a.overridePendingTransition (R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
