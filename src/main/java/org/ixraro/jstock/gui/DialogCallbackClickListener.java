package org.ixraro.jstock.gui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

final class DialogCallbackClickListener implements DialogInterface.OnClickListener {
    private final MessageDialogFragment target;
    private final int position;

    DialogCallbackClickListener(MessageDialogFragment target, int position) {
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Fragment targetFragment = target.getTargetFragment();
        // Fall back to the hosting activity when there is no listening target fragment.
        if (targetFragment instanceof DialogResultListener) {
            final DialogResultListener c = (DialogResultListener)targetFragment;
            // Reports the position given at construction; the clicked item index is ignored.
            c.onPositionSelected(position);
        } else {
            final androidx.fragment.app.FragmentActivity activity = target.getActivity();
            // When neither the target nor the activity implements DialogResultListener, the click has no
            // effect.
            if (activity instanceof DialogResultListener) {
                final DialogResultListener c = (DialogResultListener)activity;
                c.onPositionSelected(position);
            }
        }
    }
}
