/*
 * Closes whichever dialog this listener is attached to, whatever button was pressed.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
