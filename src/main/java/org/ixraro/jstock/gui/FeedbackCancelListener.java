/*
 * Negative-button handler for the feedback dialog; its empty body leaves only the dialog's default
 * dismissal on Cancel.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class FeedbackCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
