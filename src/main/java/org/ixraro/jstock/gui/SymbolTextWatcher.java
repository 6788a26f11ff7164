package org.ixraro.jstock.gui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Highlights the symbol view whose symbol is typed (trimmed); an unknown symbol clears them all.
 */
public final class SymbolTextWatcher implements TextWatcher {
    public final CurrencySymbolDialogPreference preference;

    public SymbolTextWatcher(CurrencySymbolDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void afterTextChanged(Editable s) {
        preference.updateSelection(preference.symbolViews.get(s.toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
