/*
 * Builds an alert dialog from the fragment arguments when the fragment creates its dialog. The
 * share button sends a plain-text ACTION_SEND through the system chooser.
 */
package app.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.ixraro.jstock.gui.R;

/**
 * Asks to share a news item. The arguments hold its title (INTENT_EXTRA_SHARE_NEWS_TITLE) and the
 * message to send (INTENT_EXTRA_SHARE_NEWS_MESSAGE); sharing hands both to the system's chooser.
 */
public class ShareNewsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        final Bundle arguments = requireArguments();
        // A missing key yields null, so the dialog then shows no title or message and the matching
        // extra is null.
        final String title = arguments.getString("INTENT_EXTRA_SHARE_NEWS_TITLE");
        final String message = arguments.getString("INTENT_EXTRA_SHARE_NEWS_MESSAGE");

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.news_alert_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The title serves as both the subject and the chooser heading, and the message is
                // the shared text.
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, title));
            }
        });
        return builder.create();
    }
}
