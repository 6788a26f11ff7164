/*
 * Positive-button handler of the confirmation prompt that FeedbackSendClickListener shows when no
 * reply address is attached. It starts a WidgetToggleTask with the captured reply email and
 * message on a new thread, shows the fragment's after-send toast and closes the feedback dialog.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class FeedbackConfirmListener implements DialogInterface.OnClickListener {
    public final FeedbackSendClickListener sendClickListener;
    public final String replyEmail;
    public final String message;

    public FeedbackConfirmListener(final FeedbackSendClickListener sendClickListener, final String replyEmail, final String message) {
        this.sendClickListener = sendClickListener;
        this.replyEmail = replyEmail;
        this.message = message;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final FeedbackDialogShowListener dialogShowListener = sendClickListener.dialogShowListener;
        final FeedbackDialogFragment feedbackDialogFragment = dialogShowListener.fragment;
        new Thread(new WidgetToggleTask(replyEmail, message)).start();
        GuiUtils.showLongToast(feedbackDialogFragment.afterSendResId);
        // This dismisses the feedback dialog itself; the confirmation prompt closes on its own
        // after the button click.
        dialogShowListener.dialog.dismiss();
    }
}
