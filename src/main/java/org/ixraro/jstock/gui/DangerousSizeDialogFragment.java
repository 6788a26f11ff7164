/*
 * Asks the user to confirm a home-menu row whose size appears in the message. Continue calls
 * selectRow on the target fragment with that row, and Cancel only closes the dialog. A touch
 * outside does not dismiss it, so one of the two buttons must be chosen.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DangerousSizeDialogFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final HomeMenuRowInfo rowInfo = (HomeMenuRowInfo) requireArguments().getParcelable("INTENT_EXTRA_HOME_MENU_ROW_INFO");

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(
                getActivity()
                .getString(R.string.dangerous_size_dialog_message_template,
                rowInfo.getSize()));

        builder.setPositiveButton(R.string._continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The target fragment must be a HomeMenuFragment, or this cast throws
                // ClassCastException.
                HomeMenuFragment fragment = (HomeMenuFragment)getTargetFragment();
                // rowInfo is the value read from the arguments when the dialog was built, so the
                // row confirmed is the same row whose size the message showed.
                fragment.selectRow(rowInfo, true, true);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        android.app.Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Create the AlertDialog object and return it
        return dialog;
    }
}
