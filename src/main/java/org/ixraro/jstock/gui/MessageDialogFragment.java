/*
 * Builds and shows a message dialog from resource ids. newInstance turns the ids into strings and
 * stores them in the argument Bundle, and onCreateDialog reads them back to build an AlertDialog.
 * A positive click goes to a DialogCallbackClickListener along with the request code. A cancel is
 * reported through onDismissed, to the target fragment first and otherwise to the activity.
 * DialogButtonStyler styles the buttons when the dialog is shown.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class MessageDialogFragment extends DialogFragment {
    /**
     * Zero means "no resource". newInstance turns a zero title, message or button id into a null
     * string, and onCreateDialog shows no icon when the icon id is zero.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * These keys tie newInstance to onCreateDialog. Both must use the same key for each value, or
     * the dialog reads defaults instead.
     */
    private static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    private static final String INTENT_EXTRA_MESSAGE = "INTENT_EXTRA_MESSAGE";
    private static final String INTENT_EXTRA_POSITIVE_BUTTON = "INTENT_EXTRA_POSITIVE_BUTTON";
    private static final String INTENT_EXTRA_NEGATIVE_BUTTON = "INTENT_EXTRA_NEGATIVE_BUTTON";
    private static final String INTENT_EXTRA_ICON_RESOURCE_ID = "INTENT_EXTRA_ICON_RESOURCE_ID";
    private static final String INTENT_EXTRA_ICON_TINT_COLOR = "INTENT_EXTRA_ICON_TINT_COLOR";
    private static final String INTENT_EXTRA_REQUEST_CODE = "INTENT_EXTRA_REQUEST_CODE";
    private static final String INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD = "INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD";
    private static final String INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON = "INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON";

    public static MessageDialogFragment newInstance(int titleId, int messageId, int positiveButtonId, int iconId, int iconColorId, int requestCode) {
        // The strings are resolved when newInstance runs, through the application instance, so the
        // Bundle holds text rather than ids.
        final String title = (titleId == DEFAULT_VALUE) ? null : JStockApplication.instance.getString(titleId);
        final String message = (messageId == DEFAULT_VALUE) ? null : JStockApplication.instance.getString(messageId);
        final String positiveButton = (positiveButtonId == DEFAULT_VALUE) ? null : JStockApplication.instance.getString(positiveButtonId);
        // The negative label is always the platform's Cancel string, so a dialog made by
        // newInstance always has a negative button.
        final String negativeButton = JStockApplication.instance.getString(android.R.string.cancel);

        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();

        args.putString(INTENT_EXTRA_TITLE, title);
        args.putCharSequence(INTENT_EXTRA_MESSAGE, message);
        args.putString(INTENT_EXTRA_POSITIVE_BUTTON, positiveButton);
        args.putString(INTENT_EXTRA_NEGATIVE_BUTTON, negativeButton);
        args.putInt(INTENT_EXTRA_ICON_RESOURCE_ID, iconId);
        args.putInt(INTENT_EXTRA_ICON_TINT_COLOR, iconColorId);
        args.putInt(INTENT_EXTRA_REQUEST_CODE, requestCode);
        // newInstance always stores false for link movement and true for highlighting. Dialogs
        // built through it therefore always get the DialogButtonStyler show listener.
        args.putBoolean(INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD, false);
        args.putBoolean(INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON, true);

        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without newInstance's Bundle.
        final Bundle args = requireArguments();

        final String title = args.getString(INTENT_EXTRA_TITLE);
        final CharSequence message = args.getCharSequence(INTENT_EXTRA_MESSAGE);
        final String positiveButton = args.getString(INTENT_EXTRA_POSITIVE_BUTTON);
        final String negativeButton = args.getString(INTENT_EXTRA_NEGATIVE_BUTTON);
        final int iconId = args.getInt(INTENT_EXTRA_ICON_RESOURCE_ID);
        final int iconColorId = args.getInt(INTENT_EXTRA_ICON_TINT_COLOR);
        final int requestCode = args.getInt(INTENT_EXTRA_REQUEST_CODE);
        final boolean useLinkMovementMethod = args.getBoolean(INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD);
        final boolean highlightPositiveButton = args.getBoolean(INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        final DialogCallbackClickListener positiveListener = new DialogCallbackClickListener(this, requestCode);
        // The positive button is always set, even when its label is null.
        builder.setPositiveButton(positiveButton, positiveListener);
        if (negativeButton != null) {
            // A null listener makes this button only dismiss the dialog. A dismissal is not a
            // cancel, so this button never reaches onCancel or onDismissed.
            builder.setNegativeButton(negativeButton, null);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (iconId != 0) {
            final Context context = requireContext();
            final Drawable drawable = ContextCompat.getDrawable(context, iconId);
            // The stored colour value is passed to setTint unchanged.
            DrawableCompat.setTint(drawable, iconColorId);
            builder.setIcon(drawable);
        }

        final AlertDialog dialog = builder.create();
        // The show listener is attached only when it has work to do. With newInstance's values
        // (false, true) the condition holds.
        if (useLinkMovementMethod || highlightPositiveButton) {
            dialog.setOnShowListener(new DialogButtonStyler(this, useLinkMovementMethod, dialog, highlightPositiveButton));
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        final Bundle args = requireArguments();
        //noinspection unused
        final int requestCode = args.getInt(INTENT_EXTRA_REQUEST_CODE);

        // The target fragment takes priority. The activity is asked only when there is no target
        // or the target is not a DialogResultListener. If neither one implements it, the cancel is
        // not reported.
        final Fragment fragment = getTargetFragment();

        if (fragment instanceof DialogResultListener) {
            final DialogResultListener listener = (DialogResultListener) fragment;
            listener.onDismissed();
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof DialogResultListener) {
                final DialogResultListener listener = (DialogResultListener) activity;
                listener.onDismissed();
            }
        }
    }
}
