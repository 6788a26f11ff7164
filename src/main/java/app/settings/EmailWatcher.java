package app.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * UI logic : Enable the button for a blank or valid email address. Disable the button if
 * it is not a valid email address.
 * 
 */
public final class EmailWatcher implements TextWatcher {
    public final Button button;
    
    public EmailWatcher(Button button) {
        this.button = button;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank input is allowed because saving it clears the stored address. Only non-blank text
        // has to match the email pattern.
        if (GuiUtils.isBlank(s.toString()) == true) {
            this.button.setEnabled(true);
            
        } else if (Patterns.EMAIL_ADDRESS.matcher(s.toString().trim()).matches() == true) {
            this.button.setEnabled(true);
            
        } else {
            this.button.setEnabled(false);
        }
    }    
}
