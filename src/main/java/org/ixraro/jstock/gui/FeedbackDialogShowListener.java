/*
 * Runs when the feedback AlertDialog appears and replaces the positive button's click handling
 * with a FeedbackSendClickListener. The fragment, dialog, edit text, checkbox and activity held
 * here are the shared context that the send and confirm listeners read through their
 * dialogShowListener field.
 */
package org.ixraro.jstock.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

public final class FeedbackDialogShowListener implements DialogInterface.OnShowListener {
    public final FeedbackDialogFragment fragment;
    public final AlertDialog dialog;
    public final EditText feedbackText;
    public final CheckBox checkBox;
    public final Activity activity;

    public FeedbackDialogShowListener(final FeedbackDialogFragment fragment, final AlertDialog dialog, final EditText feedbackText, final CheckBox checkBox, final FragmentActivity activity) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.feedbackText = feedbackText;
        this.checkBox = checkBox;
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {

        // A listener set directly on the Button bypasses the dialog's automatic dismissal, so the
        // send listener decides when to close.
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new FeedbackSendClickListener(FeedbackDialogShowListener.this));
    }
}
