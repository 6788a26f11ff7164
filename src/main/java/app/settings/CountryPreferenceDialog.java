/*
 * A list dialog for choosing the local currency country, showing each country name with its icon.
 * onCreate fills the list with every Country, using display names as entries and constant names as
 * values, and preselects the local currency country stored for the current country.
 * onPrepareDialogBuilder swaps in CountryListAdapter to draw the icons. On confirm, onDialogClosed
 * stores the choice in the application options keyed by the current country, then refreshes this
 * preference's summary and the local currency symbol preference's summary, whose sample price
 * depends on that choice.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class CountryPreferenceDialog extends ListPreferenceDialogFragmentCompat {

    /**
     * Items are the display texts; entries are the Country constant names at the same positions,
     * used only to look up each row's icon.
     */
    public static final class CountryListAdapter extends ArrayAdapter<CharSequence> {
        public final CharSequence[] entries;

        public CountryListAdapter(Context context, CharSequence[] items, CharSequence[] entries) {
            super(context, R.layout.country_list_preference_dialog_fragment_compat, items);
            this.entries = entries;
        }
        
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            
            final CheckedTextView checkedTextView = view.findViewById(android.R.id.text1);

            final String countryName = this.entries[position].toString();
            // valueOf throws IllegalArgumentException for a name that is not a Country constant;
            // the values come from onCreate, so each one matches.
            final Country country = Country.valueOf(countryName);

            // Icon goes on the left side only; zeros leave the other sides empty.
            checkedTextView.setCompoundDrawablesWithIntrinsicBounds(country.icon, 0, 0, 0);
            
            return view;
        }
    }
    
    public CountryPreferenceDialog() {
    }
    
    @Override
    public final void onDialogClosed(boolean positiveResult) {
        // The base class writes the clicked value into the ListPreference first, so getValue below
        // already returns the new choice.
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            final ListPreference preference = (ListPreference)this.getPreference();
            final String countryStr = preference.getValue();

            // A null value means nothing was chosen, so the stored country is left as it was.
            if (countryStr != null) {
                final Country country = Country.valueOf(countryStr);
                final Country currentCountry = JStockApplication.instance.options.getCountry();
                // Stored against the current country, so each country keeps its own local currency
                // country.
                JStockApplication.instance.options.setLocalCurrencyCountry(currentCountry, country);
            }

            Preference tmp = this.getPreference();

            // Summary is read back from the options rather than from the picked value, so it shows
            // what was actually stored.
            final Country currentCountry = JStockApplication.instance.options.getCountry();
            final Country localCurrencyCountry = JStockApplication.instance.options.getLocalCurrencyCountry(currentCountry);
            final String summary = (localCurrencyCountry.humanString);
            
            tmp.setSummary(summary);

            // Look up the local currency symbol preference on the preference screen.
            final PreferenceGroup preferenceScreen = this.getPreference().getPreferenceManager().getPreferenceScreen();
            final Preference symbolPreference;
            if (preferenceScreen == null) {
                symbolPreference = null;
            } else {
                // The symbol preference's sample price is formatted for the current country's
                // local currency, so it is refreshed after the country changes.
                symbolPreference = preferenceScreen.findPreference("_LOCAL_CURRENCY_SYMBOL_OPTIONS");
            }
            symbolPreference.setSummary(CurrencySymbolPreferenceDialog.previewSymbol(symbolPreference.getKey()));                        
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final ListPreference preference = (ListPreference)this.getPreference();
        // Display names and constant names come from the arrays set in onCreate, in the same
        // order.
        CountryListAdapter countryListAdapter = new CountryListAdapter(requireContext(), preference.getEntries(), preference.getEntryValues());
        
        // The fragment itself is the click listener, so a row click goes through the base class's
        // choice handling.
        builder.setAdapter(countryListAdapter, this);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        final ListPreference preference = (ListPreference)this.getPreference();
        
        // One entry per Country constant in declaration order; index i in entries and entryValues
        // refers to the same country.
        ArrayList<Country> countries = new ArrayList<>(Arrays.asList(Country.values()));
        
        Country[] countryArray = countries.toArray(new Country[countries.size()]);
        CharSequence[] entries = new CharSequence[countryArray.length];
        CharSequence[] entryValues = new CharSequence[countryArray.length];

        for (int i = 0, count = countryArray.length; i < count; i++) {
            entries[i] = countryArray[i].humanString;
            entryValues[i] = countryArray[i].name();
        }
        preference.setEntries(entries);
        preference.setEntryValues(entryValues);
        
        final Country currentCountry = JStockApplication.instance.options.getCountry();
        final Country localCurrencyCountry = JStockApplication.instance.options.getLocalCurrencyCountry(currentCountry);
        // Set before super.onCreate, which reads the entries and the current value from the
        // preference to work out the preselected row.
        preference.setValue(localCurrencyCountry.name());
        
        super.onCreate(bundle);        
    }
}
