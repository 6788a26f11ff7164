/*
 * Reports a positive-button click from an alert dialog by posting a fragment result, under the
 * builder's request key, to the fragment manager that holds the dialog fragment.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class AlertDialogPositiveListener implements DialogInterface.OnClickListener
{
    public final AlertDialogFragment dialogFragment;
    public final AlertDialogFragment.Builder builder;

    public AlertDialogPositiveListener(AlertDialogFragment dialogFragment, AlertDialogFragment.Builder builder)
    {
        this.dialogFragment = dialogFragment;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface di, int which)
    {
        Fragment dialogFragment = this.dialogFragment;
        Bundle bundle = new Bundle();
        // The bundle carries only this result constant, so a listener registered for
        // builder.requestKey learns which button was pressed and nothing more.
        bundle.putParcelable("INTENT_EXTRA_RESULT", AlertDialogFragment.Result.POSITIVE_BUTTON_CLICKED);
        dialogFragment.getParentFragmentManager().setFragmentResult(builder.requestKey, bundle);
    }
}
