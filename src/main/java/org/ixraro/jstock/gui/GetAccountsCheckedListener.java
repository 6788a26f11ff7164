/*
 * Starts the GET_ACCOUNTS request when the reply-to-me box is ticked, and ignores unticking. When
 * the system asks for a rationale, a cancelable explanation dialog comes first, with OK handled by
 * PermissionRequestListener and cancel by AccountPermissionCancelListener, which also requests the
 * permission; otherwise the fragment asks directly.
 */
package org.ixraro.jstock.gui;

import android.Manifest;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

public final class GetAccountsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FeedbackDialogFragment fragment;

    public GetAccountsCheckedListener(final FeedbackDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        if (!isChecked) {
            return;
        }

        final androidx.fragment.app.Fragment f = fragment;

        if (f.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(f.requireContext());
            builder.setMessage(R.string.get_account_request_permission_rationale_reply_email);
            builder.setCancelable(true);

            builder.setPositiveButton(android.R.string.ok, new PermissionRequestListener(this));

            builder.setOnCancelListener(new AccountPermissionCancelListener(this));

            builder.create().show();
        }
        else {
            // Requesting through the fragment routes the result to
            // FeedbackDialogFragment.onRequestPermissionsResult with GET_ACCOUNTS_PERMISSION.
            f.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, FeedbackDialogFragment.GET_ACCOUNTS_PERMISSION);
        }
    }
}
