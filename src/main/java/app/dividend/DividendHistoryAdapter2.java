/*
 * Shows a stock's dividend and split history as one list section with a card per calendar year,
 * newest year first. The constructor reads the fragment's stock data, files dividends by ex-date
 * year and splits by date year into reverse-ordered maps, and builds a deduplicated, descending
 * list of years that sets the item count. Each holder inflates eight hidden rows once. Binding a
 * year merges that year's splits and dividends into those rows, hides the unused ones and shows
 * the sum of the dividends that got a row. Theme colors are resolved once in the constructor and
 * shared by every holder and every row bind.
 */
package app.dividend;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.DailyBar;
import org.ixraro.jstock.engine.Dividend2;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class DividendHistoryAdapter2 extends Section {

    public final DividendHistoryFragment fragment;
    /**
     * Derived from the stock code; it picks the time zone for dates and the price formatting for
     * amounts.
     */
    public final Country country;
    public final int splitColor;
    public final int primaryTextColor;

    public final int transparentColor;
    public final int secondaryRowColor;
    /**
     * Maps each year to that year's dividends, with keys iterating newest year first because of
     * the reversed comparator; each list is sorted once in the constructor and only read during
     * binding.
     */
    public final TreeMap<Integer, List<Dividend2>> dividendsByYear = new TreeMap<>(Collections.reverseOrder());
    public final TreeMap<Integer, List<DailyBar>> splitsByYear = new TreeMap<>(Collections.reverseOrder());
    /**
     * Position-to-year table for the section: each content item is one year found in either map,
     * listed without duplicates and with the largest year at position 0.
     */
    public final ArrayList<Integer> years = new ArrayList<>();

    /**
     * One reusable row: the layout whose visibility marks the row as used, plus its date and value
     * text views.
     */
    public static final class DividendCell {
        public final LinearLayout row;
        public final TextView dateView;
        public final TextView valueView;

        public DividendCell(LinearLayout row, TextView dateView, TextView valueView) {
            this.row = row;
            this.dateView = dateView;
            this.valueView = valueView;
        }
    }

    /**
     * Declared as an inner class so it can reach the fragment's context and the row colors
     * resolved in the adapter constructor, which run before the library asks for any holder.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final LinearLayout contentLayout;
        public final TextView totalView;
        public final List<DividendCell> cells;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_text_view);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_linear_layout);
            totalView = (TextView) itemView.findViewById(R.id.total_text_view);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalView, GuiUtils.robotoRegular);
            final List<DividendCell> cells = new ArrayList<>();
            final LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
            // Eight rows are created once per holder, which caps how many entries one year card
            // can show; rows start GONE and are revealed only by bindDividend or bindSplit.
            for (int i = 0; i < 8; i++) {
                LinearLayout row = (LinearLayout)inflater.inflate(R.layout.dividend_history_item_content_section, contentLayout, false);
                TextView dateView = (TextView) row.findViewById(R.id.date_text_view);
                TextView valueView = (TextView) row.findViewById(R.id.value_text_view);
                GuiUtils.setTypefaceRecursive(dateView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(valueView, GuiUtils.robotoLight);
                contentLayout.addView(row);
                row.setVisibility(View.GONE);
                // Stripes by fixed row index, so row 0 is transparent, row 1 uses the secondary
                // color, and so on, whatever each row later shows.
                row.setBackgroundColor(i % 2 == 0 ? transparentColor : secondaryRowColor);
                cells.add(new DividendCell(row, dateView, valueView));
            }
            this.cells = Collections.unmodifiableList(cells);
        }
    }

    public final void bindDividend(DividendCell cell, Dividend2 dividend) {
        final TimeZone timeZone = CountryUtils.getTimeZone(country);
        final Date date = dividend.exDate.getTime();
        // A new formatter per call, set to the country's time zone, so month and day follow the
        // exchange's calendar rather than the device's.
        final DateFormat dateFormat = new SimpleDateFormat("MMM dd");
        dateFormat.setTimeZone(timeZone);
        cell.dateView.setText(dateFormat.format(date));
        // The color is reset here because a recycled row may last have shown a split in
        // splitColor.
        cell.valueView.setTextColor(primaryTextColor);
        cell.valueView.setText(PriceFormatter.formatPriceForCountry(country, DecimalPlace.Three, false, false, dividend.amount));
        cell.row.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses wording from the split's low and high values: low 1 and high 2 uses the split plural
     * for quantity 1, low 2 and high 3 uses quantity 2, and low 2 and high 1, or equal values, use
     * the merge template.
     */
    public final void bindSplit(DividendCell cell, DailyBar split) {
        final TimeZone timeZone = CountryUtils.getTimeZone(country);
        final Date date = split.date.getTime();
        final DateFormat dateFormat = new SimpleDateFormat("MMM dd");
        dateFormat.setTimeZone(timeZone);
        cell.dateView.setText(dateFormat.format(date));
        final Resources resources = fragment.getResources();
        final double from = split.low;
        final double to = split.high;
        final String text;
        if (from < to) {
            if (from == 1.0d) {
                text = resources.getQuantityString(R.plurals.split_template, 1, PortfolioUtils.formatUnits(from), PortfolioUtils.formatUnits(to));
            } else {
                text = resources.getQuantityString(R.plurals.split_template, 2, PortfolioUtils.formatUnits(from), PortfolioUtils.formatUnits(to));
            }
        } else {
            text = resources.getString(R.string.merge_template, PortfolioUtils.formatUnits(from), PortfolioUtils.formatUnits(to));
        }
        cell.valueView.setText(text);
        cell.valueView.setTextColor(splitColor);
        cell.row.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HeaderViewHolder holder2 = (HeaderViewHolder) holder;
        int year = years.get(position);

        List<Dividend2> dividends = dividendsByYear.get(year);
        if (null == dividends) {
            dividends = Collections.emptyList();
        }
        List<DailyBar> splits = splitsByYear.get(year);
        if (null == splits) {
            splits = Collections.emptyList();
        }

        // si walks the splits, di walks the dividends and ci counts filled rows; every loop below
        // stops once ci reaches 8.
        int si = 0, di = 0, ci = 0;
        double totalDividend = 0.0d;

        // Merge splits and dividends of the year into at most 8 rows.
        for (; si < splits.size() && ci < 8; ++si) {
            final DailyBar split = splits.get(si);
            boolean OK = false;
            // Dividends whose ex date is later than the split's date come first; the first
            // dividend dated on or before the split ends the loop by break, which skips ++di, so
            // that dividend is compared again with the next split.
            for (;di < dividends.size() && ci < 8; ++di) {
                final Dividend2 dividend = dividends.get(di);
                if (split.date.compareTo(dividend.exDate) >= 0) {
                    bindSplit(holder2.cells.get(ci), split);
                    ++ci;
                    OK = true;
                    break;
                } else {
                    totalDividend += dividend.amount;
                    bindDividend(holder2.cells.get(ci), dividend);
                    ++ci;
                }
            }
            // OK stays false when the dividends ran out or the rows filled up before the split was
            // placed; the split then takes a row only if one is left.
            if (!OK) {
                if (ci < 8) {
                    bindSplit(holder2.cells.get(ci), split);
                    ++ci;
                }
            }
        }

        // Emits the dividends older than every split, or all of them when the year has no splits,
        // until the rows run out.
        for (; di < dividends.size() && ci < 8;) {
            final Dividend2 dividend = dividends.get(di);
            totalDividend += dividend.amount;
            bindDividend(holder2.cells.get(ci), dividend);
            ++ci;
            ++di;
        }

        // Hides rows left over from a year with more entries that this holder showed before, so
        // recycled holders show no stale entries.
        for (; ci < 8;) {
            holder2.cells.get(ci).row.setVisibility(View.GONE);
            ++ci;
        }

        holder2.titleView.setText(fragment.getString(R.string.dividend_year_template, new Object[]{year}));
        // The total covers only the dividends that were bound to a row in the loops above.
        holder2.totalView.setText(PriceFormatter.formatPriceForCountry(country, DecimalPlace.Three, false, false, totalDividend));
    }

    @Override
    public final int getContentItemsTotal() {
        return years.size();
    }

    public DividendHistoryAdapter2(final DividendHistoryFragment fragment) {
        super(new SectionParameters(new SectionParameters.Builder(R.layout.dividend_history_item_section)));

        this.fragment = fragment;
        this.country = CountryUtils.getCountry(fragment.stockInfo.code);
        final Context context = this.fragment.getActivity();
        // One TypedValue is reused, and each resolveAttribute overwrites its data, so every color
        // is read right after its own resolve call.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.dividendHistorySplitColor, typedValue, true);
        splitColor = typedValue.data;
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        primaryTextColor = typedValue.data;
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        theme.resolveAttribute(R.attr.secondaryRowBackgroundColor, typedValue, true);
        secondaryRowColor = typedValue.data;

        dividendsByYear.clear();
        for (Dividend2 dividend : fragment.stockData.first.dividends) {
            // Files each dividend under the year of its ex date.
            final int exDateYear = dividend.exDate.getYear();
            List<Dividend2> list = dividendsByYear.get(exDateYear);
            if (list == null) {
                list = new ArrayList<>();
                dividendsByYear.put(exDateYear, list);
            }
            list.add(dividend);
        }

        for (Map.Entry<Integer, List<Dividend2>> entry : dividendsByYear.entrySet()) {
            Collections.sort(entry.getValue(), new DividendDateComparator());
        }

        splitsByYear.clear();
        for (DailyBar split : this.fragment.stockData.first.splits) {
            final int exDateYear = split.date.getYear();
            List<DailyBar> list = splitsByYear.get(exDateYear);
            if (list == null) {
                list = new ArrayList<>();
                splitsByYear.put(exDateYear, list);
            }
            list.add(split);
        }

        for (Map.Entry<Integer, List<DailyBar>> entry : splitsByYear.entrySet()) {
            Collections.sort(entry.getValue(), new ReverseKeyComparator());
        }

        // A year with both dividends and splits is added twice here, once from each map.
        for (Map.Entry<Integer, List<Dividend2>> entry : dividendsByYear.entrySet()) {
            years.add(entry.getKey());
        }
        for (Map.Entry<Integer, List<DailyBar>> entry : splitsByYear.entrySet()) {
            years.add(entry.getKey());
            years.addAll(new ArrayList<Integer>());
        }
        // Remove duplicate years.
        final LinkedHashSet<Integer> tmp = new LinkedHashSet<>(years);
        years.clear();
        years.addAll(tmp);
        // The sort restores descending order after joining two separately ordered key sets, e.g.
        // [2021, 2019] plus [2020, 2019] gives [2021, 2020, 2019].
        Collections.sort(years, Collections.reverseOrder());
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Called by the section library with the inflated section layout; each holder builds its
        // own eight rows.
        return new HeaderViewHolder(view);
    }
}
