/*
 * Opens the feedback dialog over the detailed stock activity when the view is clicked, creating a
 * new dialog instance on each click.
 */
package org.ixraro.jstock.gui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

public final class FeedbackClickListener implements View.OnClickListener {

    public final DetailedStockFragmentActivity activity;

    public FeedbackClickListener(@NonNull final DetailedStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FeedbackDialogFragment report = new FeedbackDialogFragment();
        final Bundle bundle = new Bundle();
        // The dialog gets its theme as a style resource id under this argument key, so
        // FeedbackDialogFragment must read the same key.
        bundle.putInt("INTENT_EXTRA_THEME_RES_ID", R.style.Theme_JStock_Dialog_NoWindowTranslucentStatus_Light);
        report.setArguments(bundle);
        // Shown through the activity's support fragment manager under a fixed tag.
        report.show(fragmentManager, "FEEDBACK_DIALOG_FRAGMENT");
    }
}
