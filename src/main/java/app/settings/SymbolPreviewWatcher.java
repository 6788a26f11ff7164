/*
 * Watches the symbol field of the currency dialog. After each edit it highlights the quick-pick
 * button whose symbol equals the trimmed text and clears the others, then refreshes the price
 * preview.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * UI logic : Highlight the symbol button matching the typed symbol and refresh the preview.
 * 
 */
public final class SymbolPreviewWatcher implements TextWatcher {
    public final CurrencySymbolPreferenceDialog fragment;
    
    public SymbolPreviewWatcher(CurrencySymbolPreferenceDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable string) {
        // Text with no matching button, such as an empty field or a custom symbol, gives null, so
        // no button is highlighted.
        TextView focusButton = (TextView) this.fragment.symbolButtons.get(string.toString().trim());

        // Each button is selected only if it is the match, so at most one button is highlighted at
        // a time.
        this.fragment.dollarText.setSelected(this.fragment.dollarText == focusButton);
        this.fragment.poundText.setSelected(this.fragment.poundText == focusButton);
        this.fragment.euroText.setSelected(this.fragment.euroText == focusButton);
        this.fragment.yenText.setSelected(this.fragment.yenText == focusButton);
        this.fragment.rupeeText.setSelected(this.fragment.rupeeText == focusButton);
        this.fragment.shekelText.setSelected(this.fragment.shekelText == focusButton);

        // Runs after every edit, including the one caused by a quick-pick click.
        this.fragment.updatePreview();        
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
