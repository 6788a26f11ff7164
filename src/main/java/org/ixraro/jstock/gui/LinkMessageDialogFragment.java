/*
 * Builds an alert dialog whose title and HTML message come from string resource ids in the
 * arguments. Each link in the parsed message is swapped for a UrlClickableSpan. When the dialog is
 * shown, the message view gets a link movement method and the light typeface, so tapping a link
 * opens it through GuiUtils.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public class LinkMessageDialogFragment extends androidx.fragment.app.DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both keys hold string resource ids, read with getInt; requireArguments throws if no
        // bundle was set.
        final Bundle arguments = requireArguments();
        final int title = arguments.getInt("INTENT_EXTRA_TITLE");
        final int message = arguments.getInt("INTENT_EXTRA_MESSAGE");

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(title);

        CharSequence fromHtml;
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24, so older
        // releases use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            fromHtml = Html.fromHtml(getString(message), Html.FROM_HTML_MODE_LEGACY);
        } else {
            fromHtml = Html.fromHtml(getString(message));
        }

        // The parsed text is copied into a SpannableStringBuilder, so spans can be added and
        // removed.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(fromHtml);

        final URLSpan[] urls = spannableBuilder.getSpans(0, fromHtml.length(), URLSpan.class);

        // Replace each URL span with one that opens the link through the app.
        for (final URLSpan span : urls) {
            final Context ctx = this.requireContext();
            final int start = spannableBuilder.getSpanStart(span);
            final int end = spannableBuilder.getSpanEnd(span);
            final int flags = spannableBuilder.getSpanFlags(span);
            final ClickableSpan clickable = new UrlClickableSpan(ctx, span);
            // The new span gets the old span's exact range and flags before the old one is
            // removed, so the same text stays linked.
            spannableBuilder.setSpan(clickable, start, end, flags);
            spannableBuilder.removeSpan(span);
        }

        builder.setMessage(spannableBuilder);

        // The OK button only closes the dialog, which AlertDialog does by itself after calling
        // this listener.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op
            }
        });

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The message view can be found only once the dialog is shown. Without the
                // movement method, the clickable spans would get no taps.
                final TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                GuiUtils.setTypefaceRecursive(textView, GuiUtils.robotoLight);
            }
        });

        return alertDialog;
    }

}
