/*
 * Click handler for the currency dialog's quick-pick buttons: it copies the button's symbol into
 * the symbol field and puts the cursor at the end.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * UI logic : Copy a predefined symbol into the symbol edit text.
 * 
 */
public final class SymbolClickListener implements View.OnClickListener {
    public final CurrencySymbolPreferenceDialog fragment;
    
    public SymbolClickListener(CurrencySymbolPreferenceDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Registered only on the dialog's symbol TextViews, so the cast holds.
        TextView button = (TextView)v;
        // setText fires SymbolPreviewWatcher, which highlights this button and refreshes the
        // preview.
        this.fragment.symbolEditText.setText(button.getText());
        EditText symbolEditText = this.fragment.symbolEditText;
        symbolEditText.setSelection(symbolEditText.getText().length());
    }
}
