/*
 * Builds and drives the feedback dialog: onCreateDialog inflates an editor and a reply-to
 * checkbox, labels the checkbox with a reply address when one is found, and otherwise hides it or
 * wires it to GetAccountsCheckedListener to ask for GET_ACCOUNTS. The permission result returns
 * through onRequestPermissionsResult, which may start a Google account chooser with request code
 * 40 whose result lands in onActivityResult; both re-read getReplyEmail and update the same
 * checkbox looked up by id. The OK button is rewired at show time by FeedbackDialogShowListener,
 * so validation and sending happen in FeedbackSendClickListener. A never-ask-again choice is
 * stored in JStockOptions and makes later dialogs hide the checkbox.
 */
package org.ixraro.jstock.gui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import androidx.core.content.ContextCompat;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Request code for the GET_ACCOUNTS request; onRequestPermissionsResult acts only on this
     * code.
     */
    public static final int GET_ACCOUNTS_PERMISSION = 1;

    /**
     * A theme id of 0 makes AlertDialog.Builder use the activity's default alert dialog theme.
     */
    public static final int DEFAULT_THEME_RES_ID = 0;

    /**
     * String resource ids for the title, hint and thank-you toast, plus the dialog theme; the
     * constructor sets defaults, onCreateDialog may override them from arguments, and the send
     * listeners read afterSendResId.
     */
    public int titleResId;
    public int hintResId;
    public int afterSendResId;
    public int themeResId;

    /**
     * Prefers the Google account email found on the device and falls back to the alert email from
     * JStockOptions when that is blank; the result can still be blank, which every caller tests
     * with isBlank.
     */
    public static String getReplyEmail() {
        final String email = GuiUtils.findGoogleAccountEmail();
        if (GuiUtils.isBlank(email)) {
            return JStockOptions.getAlertEmail();
        } else {
            return email;
        }
    }

    /**
     * These defaults are what the dialog uses when no arguments bundle is set, because
     * onCreateDialog overrides them only for a non-null bundle.
     */
    public FeedbackDialogFragment(){
        this.titleResId = R.string.menu_feedback;
        this.hintResId = R.string.enter_your_feedback;
        this.afterSendResId = R.string.thank_you_for_your_feedback;
        this.themeResId = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();

        // Each key falls back to the constructor's default, so a bundle missing a key behaves like
        // no bundle for that value.
        if (arguments != null) {
            this.titleResId = arguments.getInt("INTENT_EXTRA_DIALOG_TITLE", R.string.menu_feedback);
            this.hintResId = arguments.getInt("INTENT_EXTRA_EDIT_TEXT_HINT", R.string.enter_your_feedback);
            this.afterSendResId = arguments.getInt("INTENT_EXTRA_AFTER_SEND_MESSAGE", R.string.thank_you_for_your_feedback);
            this.themeResId = arguments.getInt("INTENT_EXTRA_THEME_RES_ID", DEFAULT_THEME_RES_ID);
        }

        final FragmentActivity activity = getActivity();
        final LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.feedback_dialog_fragment, null);
        // checkBox and replyToMe both resolve R.id.checkBox1, so they are one view: replyToMe is
        // configured here and checkBox is passed to the show listener.
        final CheckBox checkBox = layout.findViewById(R.id.checkBox1);
        final EditText editText = layout.findViewById(R.id.editText1);
        editText.setHint(hintResId);
        final CheckBox replyToMe = layout.findViewById(R.id.checkBox1);

        final FragmentActivity declaredActivity = getActivity();
        final String replyEmail = getReplyEmail();
        // With an address known, the box starts checked and is labelled through reply_to_template
        // with that address.
        if (!GuiUtils.isBlank(replyEmail)) {
            replyToMe.setChecked(true);
            final String text = this.getString(R.string.reply_to_template, replyEmail);
            replyToMe.setText(text);
        }
        else {
            // Below API 26 with GET_ACCOUNTS already granted, a blank address cannot be improved
            // by asking, so the box is hidden; on API 26 and above, or without the grant, the user
            // may still be asked.
            if (Build.VERSION.SDK_INT < 26 && ContextCompat.checkSelfPermission(declaredActivity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                replyToMe.setChecked(false);
                replyToMe.setVisibility(View.GONE);
            } else {
                // After an earlier never-ask-again the box stays hidden; otherwise it appears
                // unchecked and ticking it starts the permission flow.
                final boolean neverAsk = JStockApplication.instance.options.isNeverAskAgainGetAccounts();
                if (neverAsk) {
                    replyToMe.setVisibility(View.GONE);
                } else {
                    replyToMe.setChecked(false);
                    replyToMe.setText(getString(R.string.reply_to_me));
                    replyToMe.setOnCheckedChangeListener(new GetAccountsCheckedListener(this));
                }
            }
        }

        TypedValue typedValue = new TypedValue();
        Theme theme = activity.getTheme();
        // Resolves the smileIcon theme attribute to a drawable id for the dialog icon, following
        // references to the final resource.
        theme.resolveAttribute(R.attr.smileIcon, typedValue, true);
        @DrawableRes int iconResId = typedValue.resourceId;
        String title = getString(titleResId);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), this.themeResId);
        builder.setTitle(title);
        builder.setIcon(iconResId);
        builder.setView(layout);
        // FeedbackOkListener does nothing; the show listener replaces the button's click handling,
        // which also stops the dialog from closing when validation fails.
        builder.setPositiveButton(android.R.string.ok, new FeedbackOkListener());
        builder.setNegativeButton(android.R.string.cancel, new FeedbackCancelListener());
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Buttons exist only once the dialog is shown, so the positive button is rewired in the
        // show listener.
        dialog.setOnShowListener(new FeedbackDialogShowListener(this, dialog, editText, checkBox, activity));
        // Resize mode shrinks the dialog above the soft keyboard so the edit text stays visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 40 is the request code of the account chooser started in onRequestPermissionsResult.
            case 40:
                final Dialog dialog = getDialog();
                // If the dialog or its checkbox is absent the result is ignored.
                if (dialog == null) {
                    return;
                }

                final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
                if (checkBox == null) {
                    return;
                }

                final String replyEmail = getReplyEmail();
                // Still no address: the box is unchecked, and a RESULT_OK chooser also hides it,
                // while a cancelled chooser leaves it visible for another try.
                if (GuiUtils.isBlank(replyEmail)) {
                    checkBox.setChecked(false);
                    if (resultCode == Activity.RESULT_OK) {
                        checkBox.setVisibility(View.GONE);
                    }
                }
                else {
                    checkBox.setChecked(true);
                    String text = getString(R.string.reply_to_template, replyEmail);
                    checkBox.setText(text);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GET_ACCOUNTS_PERMISSION:
                final Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }

                final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
                if (checkBox == null) {
                    return;
                }

                final JStockOptions options = JStockApplication.instance.options;

                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String replyEmail = getReplyEmail();
                    if (!GuiUtils.isBlank(replyEmail)) {
                        checkBox.setChecked(true);
                        String text = getString(R.string.reply_to_template, replyEmail);
                        checkBox.setText(text);
                    }
                    else {
                        // On API 26 and above the grant alone does not expose accounts, so an
                        // explicit Play services chooser limited to Google accounts is launched
                        // with a forced prompt and request code 40.
                        if (Build.VERSION.SDK_INT >= 26) {
                            final String[] types = new String[] {"com.google"};

                            Intent intent = new Intent();
                            intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                            intent.setPackage("com.google.android.gms");
                            intent.putExtra("allowableAccounts", (Serializable)null);
                            intent.putExtra("allowableAccountTypes", types);
                            intent.putExtra("addAccountOptions", (Bundle)null);
                            intent.putExtra("selectedAccount", (Parcelable)null);
                            intent.putExtra("alwaysPromptForAccount", true);
                            intent.putExtra("descriptionTextOverride", (String)null);
                            intent.putExtra("authTokenType", (String)null);
                            intent.putExtra("addAccountRequiredFeatures", (String[])null);
                            intent.putExtra("setGmsCoreAccount", false);
                            intent.putExtra("overrideTheme", 0);
                            intent.putExtra("overrideCustomTheme", 0);
                            intent.putExtra("hostedDomainFilter", (String)null);
                            startActivityForResult(intent, 40);
                        } else {
                            // Below API 26 the permission is granted yet no address came back, so
                            // the box is removed.
                            checkBox.setChecked(false);
                            checkBox.setVisibility(View.GONE);
                        }
                    }

                    // Any grant clears a stored never-ask-again flag.
                    options.setNeverAskAgainGetAccounts(false);
                } else {
                    final boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS);
                    // A rationale after a denial means the system can still ask, so the box is
                    // only unchecked and stays available.
                    if (shouldShowRequestPermissionRationale) {
                        checkBox.setChecked(false);
                        options.setNeverAskAgainGetAccounts(false);
                    } else {
                        // Permission denied + No dialog will be shown. It means that the user
                        // has ticked the `Never ask again` checkbox before.
                        checkBox.setChecked(false);
                        checkBox.setVisibility(View.GONE);
                        options.setNeverAskAgainGetAccounts(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // DialogFragment shows the dialog in super.onStart, so getDialog and its views are
        // reachable only after this call.
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
        if (checkBox == null) {
            return;
        }

        getActivity();
    }
}
