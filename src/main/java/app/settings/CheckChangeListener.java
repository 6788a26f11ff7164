/*
 * Listener for the currency symbol dialog's check boxes: any checked-state change asks that dialog
 * to rebuild its price preview.
 */
package app.settings;

import android.widget.CompoundButton;

/**
 * UI logic : Refresh the preview when a check box changes.
 * 
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CurrencySymbolPreferenceDialog fragment;
    
    public CheckChangeListener(CurrencySymbolPreferenceDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int arg = CurrencySymbolPreferenceDialog.DEFAULT_ARG;
        
        // isChecked is not needed because updatePreview reads every check box itself through
        // readOption.
        this.fragment.updatePreview();
    }
}
