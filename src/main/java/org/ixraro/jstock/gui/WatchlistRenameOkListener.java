package org.ixraro.jstock.gui;

import android.content.DialogInterface;

/**
 * Registered so the dialog gets an OK button; clicks are handled elsewhere.
 */
public final class WatchlistRenameOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The positive button gets its own click listener once the dialog is shown,
        // so that invalid input keeps the dialog open.
    }
}
