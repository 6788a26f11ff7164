/*
 * Runs when a MessageDialogFragment's alert dialog is shown, because the message view and buttons
 * can be looked up only then. Two constructor flags pick the work: one makes links in the message
 * text respond to taps, the other recolours the positive button and gives it a background taken
 * from the current theme's attributes.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class DialogButtonStyler implements DialogInterface.OnShowListener {
    private final MessageDialogFragment fragment;
    private final boolean showLinks;
    private final androidx.appcompat.app.AlertDialog dialog;
    private final boolean styleButton;

    DialogButtonStyler(
            MessageDialogFragment fragment,
            boolean showLinks,
            androidx.appcompat.app.AlertDialog dialog,
            boolean styleButton) {
        this.fragment = fragment;
        this.showLinks = showLinks;
        this.dialog = dialog;
        this.styleButton = styleButton;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The message TextView needs LinkMovementMethod, or its link spans ignore taps.
        if (showLinks) {
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (styleButton) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = fragment.requireContext().getTheme();

            // The same TypedValue is filled by both resolveAttribute calls, so the colour in data
            // is read before the second call overwrites the value.
            theme.resolveAttribute(R.attr.dialogPositiveButtonTextColor, typedValue, true);
            @ColorInt
            int textColor = typedValue.data;
            theme.resolveAttribute(R.attr.dialogPositiveButtonSelector, typedValue, true);
            @DrawableRes
            int selector = typedValue.resourceId;

            // The button is styled here and not at build time because getButton has no button to
            // return until the dialog is shown.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(textColor);
            button.setBackgroundResource(selector);
        }
    }
}
