/*
 * Supplies a spinner with a fixed country list, building each closed row and each drop-down row
 * from the country's display text and icon. Both views reuse a recycled row through a holder
 * object kept in the view's tag, so the view lookup and the typeface setup run once per inflated
 * row. The static list is built once, when the class loads, and every adapter shares it read-only.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.engine.Country;

public class CountrySpinnerAdapter extends ArrayAdapter<Country> {

    /**
     * Every Country value except the three removed below, in enum declaration order; the positions
     * the spinner passes in index into this list.
     */
    public static final List<Country> countries;

    static {
        ArrayList<Country> list = new ArrayList<>(Arrays.asList(Country.values()));
        // These countries are not offered in the spinner.
        list.remove(Country.Czech);
        list.remove(Country.Hungary);
        list.remove(Country.Mexico);

        // Read-only: an add or remove through this list throws UnsupportedOperationException, and
        // the same list backs every adapter.
        countries = Collections.unmodifiableList(list);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final CountryDropDownViewHolder countryDropDownViewHolder;

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // and fonts are set up; otherwise the tag already holds the holder built earlier.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.country_spinner_dropdown_item, parent, false);

            countryDropDownViewHolder = new CountryDropDownViewHolder();
            countryDropDownViewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checked_text_view_0);

            GuiUtils.setTypefaceRecursive(convertView, GuiUtils.robotoRegular);
            convertView.setTag(countryDropDownViewHolder);
        } else {
            countryDropDownViewHolder = (CountryDropDownViewHolder) convertView.getTag();
        }

        // Text and icon are set on every call, recycled or not, because a reused row still shows
        // the country it last held.
        countryDropDownViewHolder.checkedTextView.setText(countries.get(position).humanString);
        countryDropDownViewHolder.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(countries.get(position).icon, 0, 0, 0);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CountryViewHolder countryViewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.country_spinner_item, parent, false);

            countryViewHolder = new CountryViewHolder();
            countryViewHolder.textView = (TextView) convertView.findViewById(R.id.text_view_0);
            GuiUtils.setTypefaceRecursive(convertView, GuiUtils.robotoRegular);
            convertView.setTag(countryViewHolder);
        } else {
            countryViewHolder = (CountryViewHolder) convertView.getTag();
        }

        countryViewHolder.textView.setText(countries.get(position).humanString);
        countryViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(countries.get(position).icon, 0, 0, 0);

        return convertView;
    }

    public static final class CountryViewHolder {
         public TextView textView;
    }

    public static final class CountryDropDownViewHolder {
        public CheckedTextView checkedTextView;
    }

    public CountrySpinnerAdapter(androidx.fragment.app.FragmentActivity fragmentActivity) {
        super(fragmentActivity, R.layout.country_spinner_item, countries);
        setDropDownViewResource(R.layout.country_spinner_dropdown_item);
    }
}
