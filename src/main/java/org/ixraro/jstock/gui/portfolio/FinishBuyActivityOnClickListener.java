/*
 * Closes the buy-portfolio edit activity from a dialog button, whatever button index arrives, and
 * applies its own exit animations.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;

import org.ixraro.jstock.gui.R;

public final class FinishBuyActivityOnClickListener implements DialogInterface.OnClickListener {
    public final EditBuyPortfolioFragmentActivity activity;

    public FinishBuyActivityOnClickListener(EditBuyPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // overridePendingTransition comes right after finish so that these animations replace the
        // default exit transition.
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
