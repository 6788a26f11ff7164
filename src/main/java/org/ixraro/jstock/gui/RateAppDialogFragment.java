/*
 * Shows a prompt asking the user to rate the app, in one of two wordings chosen by a remote config
 * value. "Rate" opens the store page and "No" both set a do-not-show flag in two places: the
 * rater's SharedPreferences and the app options. "Later" and a cancel reset the launch count to
 * zero. Each action logs analytics events tagged with the chosen variant.
 */
package org.ixraro.jstock.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import config.AppConfig;

public class RateAppDialogFragment extends DialogFragment {
    /**
     * Holds the text "null" until onCreateDialog sets it. The button handlers and onCancel read it
     * when they log.
     */
    public String analyticsSource = "null";

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The long from the config is narrowed to int. Zero selects variant 0, and any other
        // value, for example 2, selects variant 1.
        final int type = (int) AppConfig.getInstance().getLong("rate_app_dialog_fragment_type");
        final int titleId = (type == 0) ? R.string.we_love_you_0 : R.string.we_love_you_1;
        final int messageId = (type == 0) ? R.string.rate_us_with_5_stars_review_0 : R.string.rate_us_with_5_stars_review_1;
        analyticsSource = (type == 0) ? "RateAppDialogFragment0" : "RateAppDialogFragment1";

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.rate_5_stars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                GuiUtils.openPlayStore(getActivity());
                // Before writing the flags, this opens the store page via GuiUtils.openPlayStore.
                SharedPreferences.Editor editor = AppRaterPreferences.preferences.edit();
                editor.putBoolean("SHARED_PREFERENCES_DONT_SHOW_AGAIN", true);
                editor.apply();
                JStockApplication.instance.options.turnOnDontShowRateAppDialog();
                GuiUtils.logAnalyticsEvent(analyticsSource, "button", "rate");
                GuiUtils.logAnalyticsEvent("rate_rate", null, null);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = AppRaterPreferences.preferences.edit();
                editor.putBoolean("SHARED_PREFERENCES_DONT_SHOW_AGAIN", true);
                editor.apply();
                JStockApplication.instance.options.turnOnDontShowRateAppDialog();
                GuiUtils.logAnalyticsEvent(analyticsSource, "button", "no");
                GuiUtils.logAnalyticsEvent("rate_no", null, null);
            }
        });
        final DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = AppRaterPreferences.preferences.edit();
                // Resetting the launch count to 0 starts the count again instead of suppressing
                // the prompt for good.
                editor.putLong("SHARED_PREFERENCES_LAUNCH_COUNT", 0L);
                editor.apply();
                GuiUtils.logAnalyticsEvent(analyticsSource, "button", "later");
                GuiUtils.logAnalyticsEvent("rate_later", null, null);
            }
        };
        // The neutral button's text is read from the builder's context.
        builder.setNeutralButton(R.string.later, laterListener);

        final AlertDialog dialog = builder.create();

        final TypedValue dialogPositiveButtonTextColorTypedValue = new TypedValue();
        final Resources.Theme theme = requireContext().getTheme();

        // One TypedValue is reused for both lookups, so the colour's data must be copied out
        // before the second lookup overwrites it.
        theme.resolveAttribute(R.attr.dialogPositiveButtonTextColor, dialogPositiveButtonTextColorTypedValue, true);
        final int finalDialogPositiveButtonTextColor = dialogPositiveButtonTextColorTypedValue.data;
        // Only the selector's resourceId is kept from this lookup.
        theme.resolveAttribute(R.attr.dialogPositiveButtonSelector, dialogPositiveButtonTextColorTypedValue, true);
        final int finalDialogPositiveButtonSelector = dialogPositiveButtonTextColorTypedValue.resourceId;
        // The positive button exists only once the dialog is shown, so it is styled here. The
        // analytics screen is also recorded here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(finalDialogPositiveButtonTextColor);
                positiveButton.setBackgroundResource(finalDialogPositiveButtonSelector);

                GuiUtils.setAnalyticsScreen(getActivity(), "RateAppDialogFragment");
            }
        });
        // Outside touches do not cancel the dialog. The back key can still cancel it, and that
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Treats a cancel like "Later": it resets the launch count and does not set the do-not-show
     * flag.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        SharedPreferences.Editor editor = AppRaterPreferences.preferences.edit();
        editor.putLong("SHARED_PREFERENCES_LAUNCH_COUNT", 0L);
        editor.apply();
        GuiUtils.logAnalyticsEvent(analyticsSource, "dialog", "cancel");
        GuiUtils.logAnalyticsEvent("rate_cancel", null, null);
    }
}
