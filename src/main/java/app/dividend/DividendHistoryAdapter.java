/*
 * Shows a single-item section that charts a stock's total dividend per year for the latest five
 * years, along with the average yearly dividend and a fitted yearly growth rate. The host fragment
 * owns the data and the section state. onBindItemViewHolder reads fragment.stockData, regroups its
 * dividends into dividendsByYear, and derives the bar totals, the average and the growth rate. It
 * then waits until the chart has been laid out before setting the chart up. The empty and failed
 * layouts get their own holders, and the failed one calls back into the fragment to retry. Colours
 * come from theme attributes resolved once in the constructor.
 */
package app.dividend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Dividend2;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.charting.BarChart;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class DividendHistoryAdapter extends Section {
    /**
     * Dividends grouped by calendar year, with the newest year first because of the reverse-order
     * comparator set in the constructor; rebuilt on every bind.
     */
    public final TreeMap<Integer, List<Dividend2>> dividendsByYear;
    /**
     * Gap in pixels between bars, also subtracted from each bar's slot width when the chart is
     * sized.
     */
    public static final float barSpacing = GuiUtils.dpToPxExact(10.0F);
    public final DividendHistoryFragment fragment;
    /**
     * Country derived from the stock code and handed to the bar chart parameters.
     */
    public final Country country;
    /**
     * Theme colours for the growth text: valueColor for the N/A case, positive and negative by
     * sign (swapped for inverted countries), nil for exactly zero growth.
     */
    public final int valueColor;
    public final int positiveColor;
    public final int negativeColor;
    public final int nilColor;

    /**
     * Maps the item, loading, failed and empty states of this section to their layouts.
     */
    private static SectionParameters buildSectionConfig() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.dividend_history_chart_item_section);
        builder.loadingResourceId = R.layout.dividend_history_chart_loading_section;
        builder.failedResourceId = R.layout.dividend_history_chart_failed_section;
        builder.emptyResourceId = R.layout.dividend_history_chart_empty_section;
        return builder.build();
    }

    /**
     * Compares the last bar with the one before it, so it needs at least two bars; the five-bar
     * list built in onBindItemViewHolder always has them. Equal values count as not decreasing.
     */
    public static boolean isLatestNotDecreasing(final ArrayList<BarChart.Bar> list) {
        final int size = list.size();
        final double d = list.get(size - 1).value;
        final double d2 = list.get(size - 2).value;
        boolean b = false;
        if (d >= d2) {
            b = true;
        }
        return b;
    }

    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getEmptyViewHolder(final View view) {
        final DividendHistoryAdapter dividendHistoryAdapter = this;
        final EmptyViewHolder emptyViewHolder = dividendHistoryAdapter.new EmptyViewHolder(view);
        final Typeface robotoLight = GuiUtils.robotoLight;
        GuiUtils.setTypefaceRecursive(view, robotoLight);
        final TextView textView = (TextView) view.findViewById(R.id.text_view);
        final Context context = view.getContext();
        final DividendHistoryFragment fragment = dividendHistoryAdapter.fragment;
        final StockInfo stockInfo = fragment.stockInfo;
        final String string = context.getString(R.string.doesnt_pay_dividend_template, stockInfo.code.toString());
        textView.setText(string);
        return emptyViewHolder;
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(final View view) {
        return new RetryViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new ChartViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final TreeMap<Integer, List<Dividend2>> dividendsByYear = this.dividendsByYear;
        // Cleared first so that a rebind does not append the same dividends a second time.
        dividendsByYear.clear();
        final DividendHistoryFragment fragment = this.fragment;
        for (Dividend2 dividend : fragment.stockData.first.dividends) {
            final int year = dividend.date.getYear();
            List<Dividend2> list = dividendsByYear.get(year);
            if (list == null) {
                list = new ArrayList<>();
                dividendsByYear.put(year, list);
            }
            list.add(dividend);
        }
        // Within each year, dividends are put in order of newest date first.
        for (Map.Entry<Integer, List<Dividend2>> entry : dividendsByYear.entrySet()) {
            Collections.sort(entry.getValue(), new DescendingDividendDateComparator());
        }

        // One bar per year for the latest five years, oldest first.
        final ArrayList<BarChart.Bar> bars = new ArrayList<>();
        // firstKey is the newest year because of the reversed key order. It throws on an empty
        // map, so this must only run in LOADED state, which the fragment sets only when dividends
        // exist.
        int year = dividendsByYear.firstKey().intValue();
        // Walks back five years from the newest year; a year without dividends still gets a bar
        // with a total of 0.
        for (int i = 0; i < 5; i++) {
            double total = 0.0;
            final List<Dividend2> list = dividendsByYear.get(year);
            if (list != null) {
                for (Dividend2 dividend : list) {
                    total += dividend.amount;
                }
            }
            // Inserting at index 0 turns the backwards walk into oldest-first order, so
            // bars.get(4) is the newest year.
            bars.add(0, BarChart.Bar.newInstance(Integer.toString(year), total));
            year--;
        }

        final ChartViewHolder holder = (ChartViewHolder) viewHolder;
        // When the newest year is lower than the year before, it is left out of the average. For
        // example, totals 1.0, 1.2, 1.3, 1.5, 0.4 average the first four: 5.0 / 4 = 1.25. Ending
        // at 1.6 instead would average all five.
        final int averageCount = isLatestNotDecreasing(bars) ? bars.size() : bars.size() - 1;
        double sum = 0.0;
        int count = 0;
        for (int i = 0; i < averageCount; i++) {
            sum += bars.get(i).value;
            count++;
        }
        // count is 4 or 5 here, so the division is never by zero.
        final double average = sum / count;
        final StockInfo stockInfo = fragment.stockInfo;
        final String averageString = PriceFormatter.formatPriceForCountry(CountryUtils.countryOf(stockInfo.code), DecimalPlace.Two, false, false, average).toString();
        final Stock stock = fragment.stockData.second;
        final TextView averageDividendText = holder.averageDividendText;
        // The average is shown as a percentage of the last price only when that price is positive;
        // e.g. an average of 1.25 at price 50 adds 2.5%.
        if (stock != null && stock.getLastPrice() > 0.0) {
            averageDividendText.setText(averageString + " (" + PortfolioUtils.formatPercentage(average / stock.getLastPrice() * 100.0, false, true) + ")");
        } else {
            averageDividendText.setText(averageString);
        }

        int size;
        // The same newest-year rule as the average decides which bars feed the growth fit; xs are
        // the 0-based bar indexes.
        if (isLatestNotDecreasing(bars)) {
            size = bars.size();
        } else {
            size = bars.size() - 1;
        }
        final double[] xs = new double[size];
        final double[] ys = new double[size];
        for (int i = 0; i < size; i++) {
            ys[i] = bars.get(i).value;
            xs[i] = i;
        }

        // Least-squares fit of log10(value) against the year index; the slope gives the yearly growth rate.
        double growthRate;
        // A fit needs at least two points; with fewer, the rate stays undefined.
        if (size > 1) {
            final ArrayList<Double> positiveValues = new ArrayList<>();
            final ArrayList<Double> positiveIndexes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final double value = ys[i];
                // Zero and negative totals are dropped because log10 is undefined for them. The
                // remaining points keep their original indexes, so skipped years still count as
                // elapsed time.
                if (!(value <= 0.0)) {
                    positiveValues.add(Double.valueOf(value));
                    positiveIndexes.add(Double.valueOf(xs[i]));
                }
            }
            final double[] values = MathUtils.toDoubleArray(positiveValues);
            final double[] indexes = MathUtils.toDoubleArray(positiveIndexes);
            final int length = values.length;
            if (length > 0 && indexes.length > 0 && indexes.length == length) {
                final double[] logValues = new double[length];
                for (int i = 0; i < length; i++) {
                    logValues[i] = Math.log10(values[i]);
                }
                final double[] indexTimesLogValues = new double[length];
                final double[] indexSquares = new double[length];
                for (int i = 0; i < length; i++) {
                    final double index = indexes[i];
                    indexTimesLogValues[i] = logValues[i] * index;
                    indexSquares[i] = index * index;
                }
                final double sumIndexTimesLogValue = MathUtils.sum(indexTimesLogValues);
                final double sumIndex = MathUtils.sum(indexes);
                final double sumLogValue = MathUtils.sum(logValues);
                final double sumIndexSquare = MathUtils.sum(indexSquares);
                final double n = length;
                // The slope is (n·Σxy − Σx·Σy) / (n·Σx² − (Σx)²), and a single positive point
                // makes the denominator 0, giving NaN. Example: values 1, 2, 4 at indexes 0, 1, 2
                // give logs 0, 0.301, 0.602 and a slope of 1.806 / 6 = 0.301. Then 10^0.301 − 1 =
                // 1.0, or 100% per year.
                final double denominator = sumIndexSquare * n - sumIndex * sumIndex;
                growthRate = Math.pow(10.0, denominator == 0.0 ? Double.NaN : (n * sumIndexTimesLogValue - sumIndex * sumLogValue) / denominator) - 1.0;
            } else {
                growthRate = Double.NaN;
            }
        } else {
            growthRate = Double.NaN;
        }
        Double growth;
        // NaN becomes null so that the display below shows the N/A text.
        if (Double.isNaN(growthRate)) {
            growth = null;
        } else {
            growth = growthRate;
        }

        final TextView growthRateText = holder.growthRateText;
        if (growth == null) {
            growthRateText.setText(org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.dividend_history_chart_na));
            growthRateText.setTextColor(this.valueColor);
        } else {
            growthRateText.setText(PortfolioUtils.formatPercentage(growth.doubleValue() * 100.0, true, true));
            final double growthValue = growth;
            // Countries with inverted colours show positive growth in negativeColor and negative
            // growth in positiveColor.
            final boolean inverted = CountryUtils.isColorInverted(CountryUtils.countryOf(fragment.stockInfo.code));
            growthRateText.setTextColor(growthValue > 0.0 ? inverted ? this.negativeColor : this.positiveColor : growthValue < 0.0 ? inverted ? this.positiveColor : this.negativeColor : this.nilColor);
        }

        final BarChart barChart = holder.chart;
        // Chart width is only known after layout, so bar sizes are computed in a global layout
        // listener that removes itself on its first call and so runs once.
        barChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                barChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View chart = holder.chart;
                final float spacing = DividendHistoryAdapter.barSpacing;
                // The maximum starts at 0, so the tallest bar sets the scale and an all-zero chart
                // gets a maximum of 0.
                double maxValue = 0.0;
                for (BarChart.Bar bar : bars) {
                    maxValue = Math.max(maxValue, bar.value);
                }
                final int barCount = bars.size();
                // getWidth() / barCount is integer division done before the spacing is subtracted;
                // e.g. width 1003 px, five bars and 30 px spacing give 200 − 30 = 170 px.
                final float barWidth = chart.getWidth() / barCount - spacing;
                barChart.setParameter(BarChart.Parameter.newInstance(country, bars, barWidth, spacing, maxValue, barCount, false));
                barChart.animateBarHeightScale();
            }
        });
    }

    /**
     * Reads the fragment's stockInfo and activity, so it has to be built after onCreate has set
     * stockInfo, as onCreateView does.
     */
    public DividendHistoryAdapter(final DividendHistoryFragment fragment) {
        super(buildSectionConfig());
        // Reverse order makes firstKey return the newest year.
        this.dividendsByYear = new TreeMap<Integer, List<Dividend2>>(Collections.reverseOrder());
        this.fragment = fragment;
        final StockInfo stockInfo = fragment.stockInfo;
        this.country = CountryUtils.countryOf(stockInfo.code);
        final Context context = fragment.getActivity();
        // One TypedValue is reused, and each resolveAttribute overwrites its data before the value
        // is read.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.dividendHistoryChartPositiveColor, typedValue, true);
        this.positiveColor = typedValue.data;
        theme.resolveAttribute(R.attr.dividendHistoryChartNegativeColor, typedValue, true);
        this.negativeColor = typedValue.data;
        theme.resolveAttribute(R.attr.dividendHistoryChartNilColor, typedValue, true);
        this.nilColor = typedValue.data;
        theme.resolveAttribute(R.attr.dividendHistoryChartValueColor, typedValue, true);
        this.valueColor = typedValue.data;
    }

    /**
     * Looks up the chart and the two value text views once, then applies fonts to them and their
     * labels.
     */
    public static final class ChartViewHolder extends RecyclerView.ViewHolder {
        public final BarChart chart;
        public final TextView averageDividendText;
        public final TextView growthRateText;

        public ChartViewHolder(final View view) {
            super(view);
            this.chart = (BarChart) view.findViewById(R.id.bar_chart);
            this.averageDividendText = (TextView) view.findViewById(R.id.average_dividend_text_view);
            this.growthRateText = (TextView) view.findViewById(R.id.growth_rate_text_view);
            GuiUtils.setTypefaceRecursive(this.averageDividendText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(this.growthRateText, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(view.findViewById(R.id.title_text_view), GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(view.findViewById(R.id.average_dividend_label_text_view), GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(view.findViewById(R.id.growth_rate_label_text_view), GuiUtils.robotoLight);
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * An inner class, so the click handler can reach this adapter's fragment.
     */
    public final class RetryViewHolder extends RecyclerView.ViewHolder {
        public RetryViewHolder(final View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            final View viewById = view.findViewById(R.id.tap_to_retry_text_view);
            final View viewById2 = view.findViewById(R.id.tap_to_retry_linear_layout);
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    DividendHistoryAdapter.this.fragment.retryLoading();
                }
            });
            // The touch listener wraps the text view, while the click itself is handled on the
            // enclosing layout.
            viewById2.setOnTouchListener(new ScaleTouchListener(viewById));
        }
    }
}
