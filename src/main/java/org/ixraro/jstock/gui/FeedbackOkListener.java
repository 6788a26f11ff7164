/*
 * Empty positive-button handler for setPositiveButton; FeedbackDialogShowListener takes over the
 * button's clicks on show.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class FeedbackOkListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
