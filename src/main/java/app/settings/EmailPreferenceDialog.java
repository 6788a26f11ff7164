/*
 * A dialog that edits the alert email address. onCreateDialogView pre-fills the stored address,
 * and onStart attaches EmailWatcher so the positive button is enabled only for blank or valid
 * input. On confirm, onDialogClosed treats blank input as clearing the address and restores the
 * default summary. A valid address is stored and shown as the summary, and a welcome email is sent
 * only when it differs from the previous one; invalid text saves nothing.
 */
package app.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import org.ixraro.jstock.alert.MarketHours;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

public class EmailPreferenceDialog extends PreferenceDialogFragmentCompat {

    public EditText emailEditText;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Resize the dialog when the soft keyboard is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }
    
    @Override
    public final View onCreateDialogView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(
                R.layout.alert_email_type_preference_dialog_fragment_compat,
                null);
        
        this.emailEditText = (EditText)view.findViewById(R.id.email_edit_text);
        
        final String alertEmail = JStockOptions.getAlertEmail();
        
        // A blank stored address leaves the field empty.
        if (GuiUtils.isBlank(alertEmail) == false) {
            this.emailEditText.setText(alertEmail);
            GuiUtils.moveCursorToEnd(this.emailEditText);
        }

        return view;
    }

	@Override
	public final void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
	    
	    // Trimmed before every check, so surrounding spaces never reach the stored address.
	    final String email = this.emailEditText.getText().toString().trim();
	    
	    if (GuiUtils.isBlank(email)) {
	        // Blank input clears the address by storing null, not an empty string.
	        JStockOptions.setAlertEmail(null);
	        final Preference preference = getPreference();
	        preference.setSummary(preference.getContext().getString(R.string.preference_alert_email_summary));
	        
	    } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
	        // Read before the new value is stored; the comparison below needs the old address.
	        final String previousAlertEmailStr = JStockOptions.getAlertEmail();
            JStockOptions.setAlertEmail(email);
            
            final Preference preference = getPreference();
            preference.setSummary(email);
            
            // Confirming the same address again sends nothing; a first address, where the previous
            // value differs, triggers the welcome email.
            if (email.equals(previousAlertEmailStr) == false) {
                final String subject = getString(R.string.preference_alert_email_welcome_subject);
                final String content = getString(R.string.preference_alert_email_welcome_content);

                // Subject and body come from string resources; the message goes through
                // MarketHours.sendEmail.
                MarketHours.sendEmail("alerts@mail.example", email, subject, content);
            }
	    }
	}

    @Override
    public final void onStart() {
        // super.onStart shows the dialog, and an AlertDialog's buttons are only available after it
        // is shown.
        super.onStart();

        // The watcher is attached only when the dialog is an AlertDialog. With any other dialog, input is
        // not checked as it is typed.
        final Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            final Button button = alertDialog.getButton(Dialog.BUTTON_POSITIVE);

            this.emailEditText.addTextChangedListener(new EmailWatcher(button));
        }
    }
}
