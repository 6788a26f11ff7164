package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DangerousSizeDialogFragment extends androidx.fragment.app.l_2 {

    @Override
    public final Dialog I0(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final HomeMenuRowInfo rowInfo = (HomeMenuRowInfo) A.getParcelable("INTENT_EXTRA_HOME_MENU_ROW_INFO");

        androidx.appcompat.app.k_2.a_2 builder =
                new androidx.appcompat.app.k_2.a_2(K());
        builder.a.g =
                K()
                .getString(R.string.dangerous_size_dialog_message_template,
                rowInfo.getSize());

        builder.d(R.string._continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The object from T(true) must be a HomeMenuFragment, or this cast throws
                // ClassCastException.
                HomeMenuFragment fragment = (HomeMenuFragment)T(true);
                fragment.selectRow(rowInfo, true, true);
                dialogInterface.dismiss();
            }
        });
        builder.c(android.R.string.cancel, null);

        android.app.Dialog dialog = builder.a();
        // Touching outside does not close it, so a button has to be chosen.
        dialog.setCanceledOnTouchOutside(false);

        // Create the AlertDialog object and return it
        return dialog;
    }
}
