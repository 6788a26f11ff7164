package org.ixraro.jstock.gui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A clicked symbol view's text becomes the symbol, with the cursor at its end; SymbolTextWatcher
 * then highlights the view.
 */
public final class SymbolViewClickListener implements View.OnClickListener {
    public final CurrencySymbolDialogPreference preference;

    public SymbolViewClickListener(CurrencySymbolDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        final EditText symbolEditText = preference.symbolEditText;
        symbolEditText.setText(((TextView) v).getText());
        symbolEditText.setSelection(symbolEditText.getText().length());
    }
}
