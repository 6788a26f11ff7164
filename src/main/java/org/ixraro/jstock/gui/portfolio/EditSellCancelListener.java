/*
 * Dialog button listener that leaves the edit-sell screen: it finishes the activity and swaps in
 * its own exit animations.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;

import org.ixraro.jstock.gui.R;

public final class EditSellCancelListener implements DialogInterface.OnClickListener {

    public final EditSellPortfolioFragmentActivity activity;

    public EditSellCancelListener(EditSellPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditSellPortfolioFragmentActivity editSellPortfolioFragmentActivity = this.activity;

        editSellPortfolioFragmentActivity.finish();
        // overridePendingTransition is called right after finish(), so the slide animations
        // replace the default exit transition.
        editSellPortfolioFragmentActivity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
    }
}
