/*
 * Validates and sends feedback when OK is pressed, leaving the dialog open on failure. It checks
 * connectivity, ignores a message that is empty after trimming, and takes a reply address only
 * when the reply box is both checked and visible. If no address will be attached and the message
 * contains none, a second dialog asks for confirmation and its FeedbackConfirmListener finishes
 * the send; otherwise a WidgetToggleTask is started on a new thread, the after-send toast shows
 * and the dialog closes.
 */
package org.ixraro.jstock.gui;

import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import network.NetworkUtils;

public final class FeedbackSendClickListener implements View.OnClickListener {
    public final FeedbackDialogShowListener dialogShowListener;

    public FeedbackSendClickListener(final FeedbackDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(final View view) {
        if (!NetworkUtils.isNetworkAvailable(JStockApplication.instance)) {
            GuiUtils.showShortToast(R.string.internet_connection_not_available);
            return;
        }

        final String message = dialogShowListener.feedbackText.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }

        final CheckBox checkBox = dialogShowListener.checkBox;
        String replyEmail = null;
        // The non-short-circuit & evaluates both operands, but with booleans the result equals &&.
        if (checkBox.isChecked() & checkBox.getVisibility() == View.VISIBLE) {
            replyEmail = dialogShowListener.fragment.getReplyEmail();
        }

        final String emailAddressValidatedWarning;
        if (replyEmail == null) {
            // Without a reply address, warn unless the message itself contains an email address.
            boolean containsEmailAddress = false;
            if (!GuiUtils.isBlank(message)) {
                final String[] parts = Patterns.EMAIL_ADDRESS.split(message);
                if (parts.length == 0) {
                    containsEmailAddress = true;
                } else {
                    if (parts.length != 1 || !message.equals(parts[0]) ) {
                        containsEmailAddress = true;
                    }
                }
            }

            if (containsEmailAddress) {
                emailAddressValidatedWarning = null;
            }
            else {
                // The warning names the reason no address goes along: one exists but the box is
                // off, the box can still be ticked, or no reply option is available.
                if (!GuiUtils.isBlank(dialogShowListener.fragment.getReplyEmail())) {
                    emailAddressValidatedWarning = dialogShowListener.fragment.getString(R.string.feedback_confirmation_with_email);
                } else {
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        emailAddressValidatedWarning = dialogShowListener.fragment.getString(R.string.feedback_confirmation_with_reply_to_me);
                    } else {
                        emailAddressValidatedWarning = dialogShowListener.fragment.getString(R.string.feedback_confirmation);
                    }
                }
            }
        }
        else {
            emailAddressValidatedWarning = null;
        }

        if (emailAddressValidatedWarning == null) {
            new Thread(new WidgetToggleTask(replyEmail, message)).start();
            GuiUtils.showLongToast(dialogShowListener.fragment.afterSendResId);
            dialogShowListener.dialog.dismiss();
        }
        else {
            // The confirmation is a separate dialog over the feedback dialog; its negative button
            // only closes it, keeping the feedback open.
            final AlertDialog.Builder builder = new AlertDialog.Builder(dialogShowListener.activity);
            builder.setMessage(emailAddressValidatedWarning);
            builder.setPositiveButton(R.string.feedback_confirmation_positive_button, new FeedbackConfirmListener(this, replyEmail, message));
            builder.setNegativeButton(R.string.feedback_confirmation_negative_button, null);
            builder.show();
        }
    }

}
