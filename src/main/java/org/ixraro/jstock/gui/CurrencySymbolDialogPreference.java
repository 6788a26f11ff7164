/*
 * Dialog preference for editing the currency symbol format of the country that was current when
 * the preference was constructed. Building the dialog view loads the stored CurrencySymbolOption
 * into an edit box and two check boxes, registers six preset symbol labels in symbolViews under
 * their symbol character, and wires them to click listeners and the edit box to a text watcher.
 * updateSelection highlights one preset at a time, and the getters read the widgets directly, so
 * they need the dialog view to have been created. Confirming flips a persisted boolean rather than
 * saving the symbol.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.ixraro.jstock.engine.Country;

public class CurrencySymbolDialogPreference extends DialogPreference {

    /**
     * Captured once from the application options in the constructor; a later country change is not
     * seen by this instance.
     */
    private final Country country;

    private TextView dollarTextView = null;
    private TextView poundTextView = null;
    private TextView euroTextView = null;
    private TextView yenTextView = null;
    private TextView rupeeTextView = null;
    private TextView shekelTextView = null;

    EditText symbolEditText = null;
    private CheckBox displayAfterAmountCheckBox = null;
    private CheckBox addSpaceCheckBox = null;

    /**
     * Maps each preset symbol string to its label view; refilled each time the dialog view is
     * built.
     */
    final Map<String, TextView> symbolViews = new HashMap<String, TextView>();
        

    public CurrencySymbolDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
                
        setDialogLayoutResource(R.layout.currency_symbol_dialog_preference);    

        country = JStockApplication.instance.options.getCountry();
    }
    
    public CurrencySymbolDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        
        setDialogLayoutResource(R.layout.currency_symbol_dialog_preference);        

        country = JStockApplication.instance.options.getCountry();
    }
        
    @Override
    protected View onCreateDialogView() {    
        View v = super.onCreateDialogView();
        
        dollarTextView = (TextView)v.findViewById(R.id.dollar_text_view);
        poundTextView = (TextView)v.findViewById(R.id.pound_text_view);
        euroTextView = (TextView)v.findViewById(R.id.euro_text_view);
        yenTextView = (TextView)v.findViewById(R.id.yen_text_view);
        rupeeTextView = (TextView)v.findViewById(R.id.rupee_text_view);
        shekelTextView = (TextView)v.findViewById(R.id.shekel_text_view);
        symbolEditText = (EditText)v.findViewById(R.id.currency_symbol_edit_text);
        displayAfterAmountCheckBox = (CheckBox)v.findViewById(R.id.display_symbol_after_amount_check_box);
        addSpaceCheckBox = (CheckBox)v.findViewById(R.id.add_space_in_between_check_box);
        
        // Cleared first because each opening of the dialog creates a new view with new label
        // objects; old entries would refer to views no longer shown.
        symbolViews.clear();
        symbolViews.put("$", dollarTextView);
        symbolViews.put("\u00a3", poundTextView);
        symbolViews.put("\u20ac", euroTextView);
        symbolViews.put("\u00a5", yenTextView);
        symbolViews.put("\u20a8", rupeeTextView);
        symbolViews.put("\u20aa", shekelTextView);

        // createOnClickListener is called once per label, so each of the six gets its own
        // SymbolViewClickListener bound to this preference.
        dollarTextView.setOnClickListener(createOnClickListener());
        poundTextView.setOnClickListener(createOnClickListener());
        euroTextView.setOnClickListener(createOnClickListener());
        yenTextView.setOnClickListener(createOnClickListener());
        rupeeTextView.setOnClickListener(createOnClickListener());
        shekelTextView.setOnClickListener(createOnClickListener());
        // The watcher is attached before the stored symbol is written below, so setting that text
        // also passes through SymbolTextWatcher.
        symbolEditText.addTextChangedListener(new SymbolTextWatcher(this));
 
        final CurrencySymbolOption currencySymbolOption = 
            JStockApplication.instance.options.getCurrencySymbolOption(country);
        
        symbolEditText.setText(currencySymbolOption.symbol);
        GuiUtils.prepareEditText(symbolEditText);

        // Both check boxes start from the stored option for this preference's country, not from
        // any previous dialog session.
        displayAfterAmountCheckBox.setChecked(currencySymbolOption.afterAmount);
        addSpaceCheckBox.setChecked(currencySymbolOption.hasSpace);
                
        return v;
    }
    
    private View.OnClickListener createOnClickListener() {
        return new SymbolViewClickListener(this);
    }    

    /**
     * Marks as selected only the label that is the given view, compared by reference, and clears
     * the others; null or any other view clears all six.
     */
    final void updateSelection(final TextView symbolTextView) {
        dollarTextView.setSelected(dollarTextView == symbolTextView);
        poundTextView.setSelected(poundTextView == symbolTextView);
        euroTextView.setSelected(euroTextView == symbolTextView);
        yenTextView.setSelected(yenTextView == symbolTextView);
        rupeeTextView.setSelected(rupeeTextView == symbolTextView);
        shekelTextView.setSelected(shekelTextView == symbolTextView);
    }
    
    @Override
    protected void onDialogClosed (boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        // Inverts the stored flag on every positive close, with true as the default, so the first
        // confirmation stores false and each later one reverses it.
        if (positiveResult) {            
            final boolean previous = this.getPersistedBoolean(true);
            this.persistBoolean(previous ? false : true);            
        }
    }

    /**
     * Reads the edit box with surrounding whitespace removed, e.g. " $ " gives "$"; the three
     * getters need onCreateDialogView to have run first.
     */
    public String getSymbol() { return symbolEditText.getText().toString().trim(); }
    public boolean isDisplayAfterAmount() { return this.displayAfterAmountCheckBox.isChecked(); }
    public boolean isSpaceAdded() { return this.addSpaceCheckBox.isChecked(); }

    /**
     * Returns the country captured at construction, not the current one from the options.
     */
    public Country getCountry2() { return country; }

}
