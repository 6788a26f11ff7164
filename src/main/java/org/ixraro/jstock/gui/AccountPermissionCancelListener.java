/*
 * When the rationale dialog built in GetAccountsCheckedListener is cancelled, this listener
 * requests GET_ACCOUNTS anyway through the owner's fragment, so cancelling still leads to the
 * system prompt under GET_ACCOUNTS_PERMISSION.
 */
package org.ixraro.jstock.gui;

import android.Manifest;
import android.content.DialogInterface;

public final class AccountPermissionCancelListener implements DialogInterface.OnCancelListener {
    public final GetAccountsCheckedListener owner;

    public AccountPermissionCancelListener(final GetAccountsCheckedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        androidx.fragment.app.Fragment f = owner.fragment;
        f.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                FeedbackDialogFragment.GET_ACCOUNTS_PERMISSION);
    }
}
