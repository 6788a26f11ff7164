/*
 * List preference offering every Country constant. The labels shown are each country's humanString
 * and the value stored is the constant's name(). The dialog's rows come from a CountryArrayAdapter
 * given the same two arrays.
 */
package org.ixraro.jstock.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixraro.jstock.engine.Country;

/**
 * A preference type that allows a user to choose a country.
 */
public class CountryListPreference extends ListPreference  {
    
    public CountryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Entries and values are filled in one loop, so position i in both arrays refers to the
        // same country, in Country's declaration order.
        List<Country> countryList = new ArrayList<Country>(Arrays.asList(Country.values()));
        Country[] countryArray = countryList.toArray(new Country[countryList.size()]);        
        
        CharSequence[] entries = new CharSequence[countryArray.length];
        CharSequence[] entryValues = new CharSequence[countryArray.length];
        
        // Example: a constant's humanString becomes the visible label at i, while its name() is
        // what the preference persists when that row is chosen.
        for(int i = 0; i < countryArray.length; i++)
        {
            entries[i] = countryArray[i].humanString;
            entryValues[i] = countryArray[i].name();
        }
        
        setEntries(entries);
        setEntryValues(entryValues);
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CountryArrayAdapter countryArrayAdapter = new CountryArrayAdapter(
                            this.getContext(), 
                            R.layout.country_list_preference_row_layout,
                            this.getEntries(),
                            this.getEntryValues());        
        // Passing this preference as listener routes item clicks to its own
        // DialogInterface.OnClickListener implementation; super runs afterwards to add
        // ListPreference's remaining dialog setup.
        builder.setAdapter(countryArrayAdapter, this);

        super.onPrepareDialogBuilder(builder);        
    }
}
