package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final GetAccountsCheckedListener dialogOwner;

    public PermissionRequestListener(GetAccountsCheckedListener dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    /**
     * Whichever button is pressed, this calls the fragment's requestPermissions with GET_ACCOUNTS and request code
     * 1. The result handler must check that code.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String accountsPermission = "android.permission.GET_ACCOUNTS";
        dialogOwner.fragment.requestPermissions(new String[] { accountsPermission }, 1);
    }
}
