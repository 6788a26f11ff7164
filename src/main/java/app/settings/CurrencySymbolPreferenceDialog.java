/*
 * A dialog that edits a currency symbol option: the symbol text and four formatting flags. It
 * serves two preference keys, the currency symbol option and the local currency symbol option,
 * each stored per current country. onCreateDialogView binds the widgets, wires the quick-pick
 * symbol buttons and the check box and text listeners, then loads the stored option. Each listener
 * calls back into updatePreview, which turns widget state through readOption into a sample price.
 * onDialogClosed saves readOption under the key's matching setter and refreshes the summary
 * through previewSymbol.
 */
package app.settings;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.HashMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.CurrencySymbolOption;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.DecimalPlace;

public class CurrencySymbolPreferenceDialog extends PreferenceDialogFragmentCompat {
    public TextView previewText;
    public TextView dollarText;
    public TextView poundText;
    public TextView euroText;
    public TextView yenText;
    public TextView rupeeText;
    public TextView shekelText;

    public EditText symbolEditText;
    public CheckBox afterAmountCheckBox;
    public CheckBox spaceCheckBox;
    public CheckBox smallerSymbolCheckBox;
    public CheckBox smallerDecimalCheckBox;

    /**
     * Maps each quick-pick symbol to its button; SymbolPreviewWatcher looks up the trimmed edit
     * text here to decide which button to highlight.
     */
    public final HashMap symbolButtons = new HashMap<String, TextView>();
    
    public CurrencySymbolPreferenceDialog() {
    }
    
    /**
     * Summary text for a symbol preference: 1024.56 formatted with three decimal places for the
     * current country. The two keys differ only in the last flag passed to formatPriceForCountry.
     * Any other key returns null.
     */
    public static String previewSymbol(final String key) {
        final Country currentCountry = JStockApplication.instance.options.getCountry();

        if ("_CURRENCY_SYMBOL_OPTIONS2".equals(key)) {
            return PriceFormatter.formatPriceForCountry(currentCountry, DecimalPlace.Three, true, false, 1024.56d).toString();
        } else if ("_LOCAL_CURRENCY_SYMBOL_OPTIONS".equals(key)) {
            return PriceFormatter.formatPriceForCountry(currentCountry, DecimalPlace.Three, true, true, 1024.56d).toString();
        }

        return null;
    }
    
    @Override
    public final View onCreateDialogView(Context context) {
        GuiUtils.applyTheme(context);
        
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(
                R.layout.currency_symbol_preference_dialog_fragment_compat, null);
        this.previewText = (TextView)view.findViewById(R.id.currency_symbol_preview_text_view);
        this.dollarText = (TextView)view.findViewById(R.id.dollar_text_view);
        this.poundText = (TextView)view.findViewById(R.id.pound_text_view);
        this.euroText = (TextView)view.findViewById(R.id.euro_text_view);
        this.yenText = (TextView)view.findViewById(R.id.yen_text_view);
        this.rupeeText = (TextView)view.findViewById(R.id.rupee_text_view);
        this.shekelText = (TextView)view.findViewById(R.id.shekel_text_view);

        this.symbolEditText = (EditText)view.findViewById(R.id.currency_symbol_edit_text);
        this.afterAmountCheckBox = (CheckBox)view.findViewById(R.id.display_symbol_after_amount_check_box);
        this.spaceCheckBox = (CheckBox)view.findViewById(R.id.add_space_in_between_check_box);
        this.smallerSymbolCheckBox = (CheckBox)view.findViewById(R.id.smaller_symbol_check_box);
        this.smallerDecimalCheckBox = (CheckBox)view.findViewById(R.id.smaller_decimal_faction_check_box);

        // Cleared first so a recreated view does not keep buttons from an earlier view; one entry
        // per quick-pick button.
        this.symbolButtons.clear();
        this.symbolButtons.put("$", this.dollarText);
        this.symbolButtons.put("\u00a3", this.poundText);
        this.symbolButtons.put("\u20ac", this.euroText);
        this.symbolButtons.put("\u00a5", this.yenText);
        this.symbolButtons.put("\u20a8", this.rupeeText);
        this.symbolButtons.put("\u20aa", this.shekelText);
        
        this.dollarText.setOnClickListener(new SymbolClickListener(this));
        this.poundText.setOnClickListener(new SymbolClickListener(this));
        this.euroText.setOnClickListener(new SymbolClickListener(this));
        this.yenText.setOnClickListener(new SymbolClickListener(this));
        this.rupeeText.setOnClickListener(new SymbolClickListener(this));
        this.shekelText.setOnClickListener(new SymbolClickListener(this));

        this.afterAmountCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.spaceCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.smallerSymbolCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.smallerDecimalCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));

        // Attached before the stored symbol is loaded, so setText below already highlights the
        // matching button and refreshes the preview.
        this.symbolEditText.addTextChangedListener(new SymbolPreviewWatcher(this));

        final JStockOptions options = JStockApplication.instance.options;
        
        final String key = this.getPreference().getKey();

        CurrencySymbolOption currencySymbolOption = null;
        
        // The preference key chooses which stored option is loaded; both options are looked up for
        // the current country.
        if ("_CURRENCY_SYMBOL_OPTIONS2".equals(key)) {
            currencySymbolOption = options.getCurrencySymbolOption(options.getCountry());
        } else if ("_LOCAL_CURRENCY_SYMBOL_OPTIONS".equals(key)) {
            currencySymbolOption = options.getLocalCurrencySymbolOption(options.getCountry());
        }

        this.symbolEditText.setText(currencySymbolOption.symbol);
        // Keeps the cursor after the loaded symbol so typing appends to it.
        GuiUtils.moveCursorToEnd(this.symbolEditText);
        this.afterAmountCheckBox.setChecked(currencySymbolOption.afterAmount);
        this.spaceCheckBox.setChecked(currencySymbolOption.hasSpace);
        this.smallerSymbolCheckBox.setChecked(currencySymbolOption.smallerSymbol);
        this.smallerDecimalCheckBox.setChecked(currencySymbolOption.smallerDecimalFraction);

        this.afterAmountCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.spaceCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.smallerSymbolCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.smallerDecimalCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));

        // Final refresh once every widget holds its loaded value; setChecked with an unchanged
        // state fires no listener, so the preview might otherwise be stale.
        this.updatePreview();

        return view;
    }

    /**
     * Invoked when the dialog is closed.
     * 
     * @param positiveResult Whether the positive button was clicked (true), or the negative button was clicked or the dialog was canceled (false). 
     */
	@Override
    public final void onDialogClosed(boolean positiveResult) {

		// The key routes the result to the matching setter, the same way it chose the option on
		// load.
		final String key = this.getPreference().getKey();
		
        if (positiveResult) {
            final JStockOptions options = JStockApplication.instance.options;
            final Country currentCountry = JStockApplication.instance.options.getCountry();
            
            if ("_CURRENCY_SYMBOL_OPTIONS2".equals(key)) {
                // readOption takes a snapshot of the widgets at the moment the dialog closes.
                options.setCurrencySymbolOption(currentCountry, readOption());
            } else if ("_LOCAL_CURRENCY_SYMBOL_OPTIONS".equals(key)) {
                options.setLocalCurrencySymbolOption(currentCountry, readOption());
            }
            
            // The summary is formatted from the stored options for the current country, not from
            // the dialog widgets.
            this.getPreference().setSummary(previewSymbol(key));
        }
    }
    
    public static final int DEFAULT_ARG = 0;
    
    /**
     * The symbol is trimmed, so whitespace around it is dropped and a whitespace-only entry
     * becomes an empty symbol.
     */
    public final CurrencySymbolOption readOption() {
        final String symbol = this.symbolEditText.getText().toString().trim();
        final boolean afterAmount = this.afterAmountCheckBox.isChecked();
        final boolean hasSpace = this.spaceCheckBox.isChecked();
        final boolean smallerSymbol = this.smallerSymbolCheckBox.isChecked();
        final boolean smallerDecimalFraction = this.smallerDecimalCheckBox.isChecked();
        
        return CurrencySymbolOption.newInstance(symbol, afterAmount, hasSpace, smallerSymbol, smallerDecimalFraction);
    }
        
    public final void updatePreview() {
        // Same sample as previewSymbol, 1024.56 with three decimal places, but formatted from the
        // unsaved widget state.
        final SpannableString string = PriceFormatter.formatPrice(readOption(), DecimalPlace.Three, true, 1024.56d);
        this.previewText.setText(string, TextView.BufferType.SPANNABLE);
    }
}
