package org.ixraro.jstock.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.ixraro.jstock.engine.Country;

/**
 * Rows of CountryListPreference: each label with its country's flag to the left. values holds
 * the Country constant names, index-aligned with the labels.
 */
public final class CountryArrayAdapter extends ArrayAdapter<CharSequence> {
    public final CharSequence[] values;

    public CountryArrayAdapter(Context context, int resource, CharSequence[] entries, CharSequence[] values) {
        super(context, resource, entries);
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final Country country = Country.valueOf(values[position].toString());
        ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(country.icon, 0, 0, 0);
        return view;
    }
}
