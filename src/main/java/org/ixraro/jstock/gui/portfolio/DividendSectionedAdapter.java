/*
 * Feeds a pinned-header list with dividends grouped by stock code or by year. The mode is read
 * from the app options on every call, so a mode change needs only a refresh. The constructor takes
 * the section keys from the DividendArray maps. setDividendSection re-sorts the flat list and
 * every per-code and per-year list with one comparator, then rebuilds codes and years in
 * first-appearance order. getItemView fills three columns by the type the options give each column
 * index, and getSectionHeaderView shows each section's name and stored total.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Dividend list of the portfolio's Dividend tab, in sections: one per stock or one per year (the
 * saved section mode), each headed by its name and total. Columns show what the options pick for
 * them; codes and years hold the sections in display order.
 */
public class DividendSectionedAdapter extends SectionedBaseAdapter {

    /**
     * Parcelled by constant name, so createFromParcel throws IllegalArgumentException for a name
     * no constant has.
     */
    public enum SectionMode implements Parcelable {
        Stock,
        Year;

        public static final Creator<SectionMode> CREATOR = new Creator<SectionMode>() {
            @Override
            public SectionMode createFromParcel(Parcel in) {
                return SectionMode.valueOf(in.readString());
            }

            @Override
            public SectionMode[] newArray(int size) {
                return new SectionMode[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Ordinals are saved as the dividend sort column, so constants must not be reordered.
     */
    public enum ColumnType implements Parcelable {
        Symbol(R.string.dividend_column_symbol),
        Code(R.string.dividend_column_code),
        Date(R.string.dividend_column_date),
        Dividend(R.string.dividend);

        /**
         * String resource id of the column's label.
         */
        private final int string;

        ColumnType(int string) {
            this.string = string;
        }

        public static final Creator<ColumnType> CREATOR = new Creator<ColumnType>() {
            @Override
            public ColumnType createFromParcel(Parcel in) {
                return ColumnType.valueOf(in.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };

        @Override
        public String toString() {
            // Resolves the label through the application instance, so that instance must exist
            // before any column type is shown as text.
            return JStockApplication.instance.getString(string);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    // Column i cycles through the column types MIN_COLUMN_TYPE_INDEX[i] to MAX_COLUMN_TYPE_INDEX[i].
    public static final int[] MIN_COLUMN_TYPE_INDEX = {ColumnType.Symbol.ordinal(), ColumnType.Date.ordinal(), ColumnType.Dividend.ordinal()};
    /**
     * With ordinals Symbol 0, Code 1, Date 2 and Dividend 3, column 0 cycles between 0 and 1,
     * while columns 1 and 2 are fixed at 2 and 3.
     */
    public static final int[] MAX_COLUMN_TYPE_INDEX = {ColumnType.Code.ordinal(), ColumnType.Date.ordinal(), ColumnType.Dividend.ordinal()};

    public final Country country;
    public final DividendArray dividendArray;
    /**
     * Section keys in display order, indexed by section number; the saved mode decides which array
     * is used.
     */
    public Code[] codes;
    public Integer[] years;

    // Short date for narrow columns; DateFormat is not thread-safe, hence one per thread.
    public final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return DateFormat.getDateInstance(DateFormat.SHORT);
        }
    };

    public final ThreadLocal<DateFormat> mediumDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
    };

    /**
     * Until setDividendSection runs, sections follow the iteration order of the map key sets.
     */
    public DividendSectionedAdapter(Country country, DividendArray dividendArray) {
        this.country = country;
        this.dividendArray = dividendArray;
        final Set<Code> codeSet = dividendArray.codeToDividends.keySet();
        final Set<Integer> yearSet = dividendArray.yearToDividends.keySet();
        this.codes = codeSet.toArray(new Code[codeSet.size()]);
        this.years = yearSet.toArray(new Integer[yearSet.size()]);
    }

    /**
     * Read on each call, so getSectionCount, getDividends and the header views follow a changed
     * option without rebuilding codes or years.
     */
    public static SectionMode getSectionMode() {
        return JStockApplication.instance.options.getDividendSectionMode();
    }

    /**
     * Sorts by the column type with the given ordinal, saves it as the dividend sort, and orders
     * the sections by where their first dividend lands.
     */
    public final void setDividendSection(int ordinal, boolean ascending) {
        // Passed to the comparator as its direction: 1 for ascending, -1 for descending.
        final int order = ascending ? 1 : -1;
        final Comparator comparator;
        // ordinal must lie between 0 and 3, or values() throws ArrayIndexOutOfBoundsException; the
        // default branch serves Dividend.
        switch (ColumnType.values()[ordinal]) {
            case Symbol:
                comparator = new DividendSymbolComparator(order);
                break;
            case Code:
                comparator = new DividendCodeComparator(order);
                break;
            case Date:
                comparator = new DividendDateComparator(order);
                break;
            default:
                comparator = new DividendComparator(this, order);
                break;
        }
        JStockApplication.instance.options.setDividendSortInfo(JStockOptions.SortInfo.newInstance(ordinal, ascending));

        final DividendArray data = this.dividendArray;
        // The flat list and each grouped list are sorted with one comparator, so rows keep the
        // same relative order whichever section mode is shown.
        Collections.sort(data.dividends, comparator);
        for (List<Dividend> list : data.codeToDividends.values()) {
            Collections.sort(list, comparator);
        }
        for (List<Dividend> list : data.yearToDividends.values()) {
            Collections.sort(list, comparator);
        }

        // Insertion-ordered sets keep each key at its first appearance in the sorted list, for
        // example A (2021), B (2023), A (2023) gives codes [A, B] and years [2021, 2023].
        final Set<Code> codeSet = new LinkedHashSet<>();
        final Set<Integer> yearSet = new LinkedHashSet<>();
        for (Dividend dividend : data.dividends) {
            codeSet.add(dividend.stockInfo.code);
            yearSet.add(dividend.date.getYear());
        }
        this.codes = codeSet.toArray(new Code[codeSet.size()]);
        this.years = yearSet.toArray(new Integer[yearSet.size()]);
        // The list redraws with the new section order and rows.
        notifyDataSetChanged();
    }

    private List<Dividend> getDividends(int section) {
        if (getSectionMode() == SectionMode.Stock) {
            return dividendArray.codeToDividends.get(codes[section]);
        }
        return dividendArray.yearToDividends.get(years[section]);
    }

    @Override
    public Object getItem(int section, int position) {
        return getDividends(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section, so rows in different sections share ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return getSectionMode() == SectionMode.Stock ? codes.length : years.length;
    }

    @Override
    public int getCountForSection(int section) {
        final List<Dividend> list = getDividends(section);
        // A key with no list in the map counts as an empty section.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A recycled row view is filled again rather than inflated anew.
        final View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.dividend_row_layout, parent, false);
        final Dividend dividend = (Dividend) getItem(section, position);
        final JStockOptions options = JStockApplication.instance.options;
        // Column index i here is the same index the options and the MIN and MAX column arrays use.
        final int[] ids = {R.id.text_view_0, R.id.text_view_1, R.id.text_view_2};
        for (int i = 0; i < ids.length; i++) {
            final TextView textView = (TextView) view.findViewById(ids[i]);
            switch (options.getDividendColumnType(i)) {
                case Symbol:
                    textView.setText(dividend.stockInfo.symbol.toString());
                    break;
                case Code:
                    textView.setText(dividend.stockInfo.code.toString());
                    break;
                case Date:
                    // The medium date is set first, so the cell has text before its width is
                    // known.
                    final String mediumText = mediumDateFormat.get().format(dividend.date.getTime());
                    textView.setText(mediumText);
                    // Narrow columns fall back to the short date once the width is known.
                    textView.post(new DateTextRunnable(this, textView, dividend, mediumText));
                    break;
                default:
                    // Amounts use three decimal places in the country's format; the spannable
                    // buffer lets the text carry styling spans.
                    textView.setText(PriceFormatter.formatPriceForCountry(country, DecimalPlace.Three, false, false, dividend.amount), TextView.BufferType.SPANNABLE);
                    break;
            }
        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.dividend_section_header_layout, parent, false);
        final TextView nameTextView = (TextView) view.findViewById(R.id.section_name_text_view);
        final TextView totalTextView = (TextView) view.findViewById(R.id.section_total_text_view);
        final Double total;
        if (getSectionMode() == SectionMode.Stock) {
            final Code code = codes[section];
            final List<Dividend> list = dividendArray.codeToDividends.get(code);
            // The header shows the display symbol of the section's first dividend, falling back to
            // the bare code when the list is missing or empty.
            nameTextView.setText(list == null || list.isEmpty() ? code.toString() : GuiUtils.getSymbolForDisplay(list.get(0).stockInfo));
            total = dividendArray.codeToTotal.get(code);
        } else {
            nameTextView.setText(String.valueOf(years[section]));
            total = dividendArray.yearToTotal.get(years[section]);
        }
        // A section without a stored total shows 0.
        totalTextView.setText(PriceFormatter.formatPriceForCountry(country, DecimalPlace.Three, false, false, total == null ? 0.0 : total), TextView.BufferType.SPANNABLE);
        return view;
    }
}
