/*
 * Negative button listener of the watchlist rename dialog that does nothing; AlertDialog closes
 * the dialog itself once it returns.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class WatchlistRenameCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Let Dialog auto dimiss.
    }
}
