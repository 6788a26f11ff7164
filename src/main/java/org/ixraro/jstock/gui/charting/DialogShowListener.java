/*
 * Holds the dialog, its days field and type spinner, the owning fragment and the target series
 * index. Once the dialog is shown, it replaces the OK button's click handling with an
 * ApplyTaClickListener that reads these fields. The swap waits until show because
 * AlertDialog.getButton has no button to return before the dialog is created.
 */
package org.ixraro.jstock.gui.charting;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MovingAverageDialogFragment fragment;
    public final AlertDialog dialog;
    public final EditText text;
    public final Spinner spinner;
    public final int seriesIndex;

    public DialogShowListener(MovingAverageDialogFragment fragment, AlertDialog dialog, EditText text, Spinner spinner, int seriesIndex) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.text = text;
        this.spinner = spinner;
        this.seriesIndex = seriesIndex;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Replace the positive button handler so the dialog stays open on invalid input.
        Button b = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(
                new ApplyTaClickListener(this));
    }
}
