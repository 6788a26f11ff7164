/*
 * Shows a share prompt for the affiliate message passed in the fragment's arguments. The positive
 * button sends that text as plain text through the system chooser and logs an analytics event,
 * while cancel only closes the prompt. Its dismissal also ends the host activity.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

/**
 * Offers to share the app with the affiliate message given in the arguments. Closing the dialog
 * closes the activity that hosts it.
 */
public class ShareDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without an arguments bundle, so
        // callers must always set one.
        final String message = requireArguments().getString("INTENT_EXTRA_AFFILIATE_MESSAGE");
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.share_app_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.share_app_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // Wrapping the intent in a chooser shows the app picker every time, under the same
                // title as the dialog.
                startActivity(Intent.createChooser(intent, getString(R.string.share_app_title)));
                GuiUtils.logAnalyticsEvent("ShareDialogFragment", "share", null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // During a configuration change such as rotation, the activity is recreated and the dialog
        // restored, so finishing it then would close the screen the user is still on.
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
