/*
 * Handles the negative button with no action, so a click only dismisses the dialog.
 */
package org.ixraro.jstock.gui.charting;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
