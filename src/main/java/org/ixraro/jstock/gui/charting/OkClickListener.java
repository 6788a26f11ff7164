/*
 * Does nothing; the OK button's real handling is installed by DialogShowListener when the dialog
 * shows.
 */
package org.ixraro.jstock.gui.charting;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
