/*
 * Drives the summary card on the stock info screen as a sectioned RecyclerView section with one
 * header and one content item that share a single layout. The header binder shows the last price,
 * the change, high and low and a period or date label. The item binder shows a progress bar, a
 * tap-to-retry error, or a freshly built HistorySummaryChart slid into a ViewAnimator. Both
 * binders branch on the shared chartState and on the stored summary chart period. Selecting a tab
 * sets LOADING and saves the new period, then either replays cached chart data through the
 * fragment or restarts loading.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Future;

import chart.ChartRenderer;
import app.portfolio.PriceBar;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.IntradayChartMonitor;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.TimeRange;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.StockPriceLabelLayout;
import org.ixraro.jstock.gui.charting.HistoryChartFragmentActivity;
import org.ixraro.jstock.gui.charting.HistorySummaryChart;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import watchlist.WatchlistUtils;
import chart.ChartView;

public final class SummaryChartSection extends Section {
    /**
     * Gives each thread its own formatter, because SimpleDateFormat keeps mutable state. The
     * header binder sets the time zone on every use, so the zone left over from an earlier call
     * never matters.
     */
    public static final ThreadLocal dateFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return new SimpleDateFormat("MMM dd, yyyy");
        }
    };
    /**
     * Theme colors are resolved once in the constructor and never refreshed afterwards.
     */
    public final int greenColor;
    public final int nilColor;
    public final int negativeColor;
    public final int positiveColor;
    public final int redColor;
    public final int textColor;
    public final InfoFragment fragment;
    public final Country country;
    /**
     * Both binders branch on this state. Tab selection resets it to LOADING, and the item binder
     * switches it to FAILED when the chart it should draw is missing or empty.
     */
    public Section.State chartState;

    /**
     * One TypedValue is reused for every attribute, so each color must be read right after its own
     * resolveAttribute call. Reordering these pairs would store the wrong colors.
     */
    public SummaryChartSection(InfoFragment fragment) {
        super(createConfig());
        this.chartState = Section.State.LOADING;
        this.fragment = fragment;
        this.country = fragment.country;
        Context context = fragment.requireContext();
        context.getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue outValue = new TypedValue();
        theme.resolveAttribute(R.attr.redHistorySummaryChartLineColor, outValue, true);
        this.redColor = outValue.data;
        theme.resolveAttribute(R.attr.greenHistorySummaryChartLineColor, outValue, true);
        this.greenColor = outValue.data;
        theme.resolveAttribute(R.attr.primaryTextColor, outValue, true);
        this.textColor = outValue.data;
        theme.resolveAttribute(R.attr.historySummaryChartPositiveColor, outValue, true);
        this.positiveColor = outValue.data;
        theme.resolveAttribute(R.attr.historySummaryChartNegativeColor, outValue, true);
        this.negativeColor = outValue.data;
        theme.resolveAttribute(R.attr.historySummaryChartNilColor, outValue, true);
        this.nilColor = outValue.data;
    }

    /**
     * Header and item use the same layout, so each view holder hides the half it does not use.
     */
    private static SectionParameters createConfig() {
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.summary_chart_section);
        builder.headerResourceId = R.layout.summary_chart_section;
        return builder.build();
    }

    /**
     * The sign of v picks the color, and countries with inverted colors swap the positive and
     * negative colors. For example, v = 0.5 gives positiveColor normally and negativeColor when
     * inverted. Zero or NaN fails both comparisons and gives nilColor.
     */
    public static int colorForChange(SummaryChartSection state, double v) {
        boolean mirrored = CountryUtils.isColorInverted(state.country);
        return (v > (double) 0.0F) ? mirrored ? state.negativeColor : state.positiveColor :
                ((v < (double) 0.0F) ? mirrored ? state.positiveColor : state.negativeColor : state.nilColor);
    }

    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SummaryViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChartViewHolder(view);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder header) {
        // Binds the header: the background color, the last price, the change with high and low,
        // then the period or date label.
        SummaryViewHolder holder = (SummaryViewHolder) header;
        SummaryChartSection outer = holder.outer();
        FragmentActivity activity = outer.fragment.getActivity();
        // Only a DetailedStockFragmentActivity host gets its colors updated, and any other
        // activity is skipped.
        if (activity instanceof DetailedStockFragmentActivity) {
            ((DetailedStockFragmentActivity) activity).applyInfoColor();
        }
        int newColor = outer.currentColor();
        View backgroundView = holder.headerBackground;
        int oldColor = GuiUtils.getBackgroundColor(backgroundView);
        // A background color of 0 is treated as having no color yet, so it is set directly instead
        // of being animated from transparent.
        if (oldColor != newColor) {
            if (oldColor == 0) {
                backgroundView.setBackgroundColor(newColor);
            } else {
                GuiUtils.animateBackground(backgroundView, oldColor, newColor);
            }
        }

        Stock lastPriceInfo = outer.fragment.stock;
        // Without a stock quote, the price label keeps whatever text it already had.
        if (lastPriceInfo != null) {
            DecimalPlace decimalPlace = JStockApplication.instance.options.getStockPriceDecimalPlace(outer.country);
            String lastPriceText = WatchlistUtils.formatPrice(decimalPlace, lastPriceInfo.getLastPrice());
            holder.lastPriceLabel.setText(lastPriceText);
        }

        Period chartPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        Period dailyPeriod = Period.Day1;
        Section.State loadedState = Section.State.LOADED;
        InfoFragment fragment = outer.fragment;
        TextView priceChangeTextView = holder.priceChangeText;
        TextView highTextView = holder.highText;
        TextView lowTextView = holder.lowText;
        View highLowLayout = holder.highLowLayout;
        // For periods other than Day1, the change is measured across the daily chart. Its first
        // and last bar highs give the change: first 10.00 and last 10.50 give alt 0.50 and "+0.50
        // (5.00%)".
        if (chartPeriod != dailyPeriod) {
            ChartData dailyChartData = fragment.dailyChart;
            // Value 4 is INVISIBLE, so the high and low row keeps its space while the text is
            // blanked.
            if (outer.chartState != loadedState || dailyChartData == null || dailyChartData.quotes.isEmpty()) {
                priceChangeTextView.setText("");
                highTextView.setText("");
                lowTextView.setText("");
                highLowLayout.setVisibility(4);
            } else {
                List<PriceBar> quotes = dailyChartData.quotes;
                double lastClose = quotes.get(quotes.size() - 1).high;
                double firstClose = quotes.get(0).high;
                double alt = lastClose - firstClose;
                double changePercent = 0;
                // A zero first value leaves the percentage at 0 instead of dividing by zero.
                if (firstClose != 0.0D) {
                    changePercent = alt / firstClose * (double) 100;
                }
                double dailyHigh = dailyChartData.high;
                double dailyLow = dailyChartData.low;
                ThreadLocal decimalFormat = WatchlistUtils.decimalFormat2to4;
                StringBuilder sb = new StringBuilder();
                // Only positive changes get an explicit plus sign, and negative ones take their
                // minus from the formatter.
                sb.append(alt > 0 ? "+" : "");
                sb.append(((NumberFormat) decimalFormat.get()).format(alt));
                String priceChangePrice = sb.toString();
                sb = new StringBuilder();
                sb.append(priceChangePrice);
                sb.append(" (");
                sb.append(PortfolioUtils.formatNumber(DecimalPlace.Two, changePercent, true));
                sb.append("%)");
                priceChangeTextView.setText(sb.toString());
                priceChangeTextView.setTextColor(colorForChange(outer, alt));
                DecimalPlace decimalPlace = DecimalPlace.Four;
                // High and low come from the values precomputed in ChartData, not from the plotted
                // bars.
                highTextView.setText(WatchlistUtils.formatPrice(decimalPlace, dailyHigh));
                lowTextView.setText(WatchlistUtils.formatPrice(decimalPlace, dailyLow));
                highLowLayout.setVisibility(0);
            }
        } else if (fragment.stock != null) {
            Stock stockInfo = fragment.stock;
            double priceChange = stockInfo.getChangePrice();
            double pricePercent = stockInfo.getChangePricePercentage();
            double dailyHigh = stockInfo.getHighPrice();
            double dailyLow = stockInfo.getLowPrice();
            ThreadLocal decimalFormat = WatchlistUtils.decimalFormat2to4;
            StringBuilder nsb = new StringBuilder();
            nsb.append(priceChange > 0 ? "+" : "");
            nsb.append(((NumberFormat) decimalFormat.get()).format(priceChange));
            String changePrice = nsb.toString();
            StringBuilder nnsb = new StringBuilder();
            nnsb.append(changePrice);
            nnsb.append(" (");
            nnsb.append(PortfolioUtils.formatNumber(DecimalPlace.Two, pricePercent, true));
            nnsb.append("%)");
            priceChangeTextView.setText(nnsb.toString());
            priceChangeTextView.setTextColor(colorForChange(outer, priceChange));
            DecimalPlace decimalPlace = DecimalPlace.Four;
            highTextView.setText(WatchlistUtils.formatPrice(decimalPlace, dailyHigh));
            lowTextView.setText(WatchlistUtils.formatPrice(decimalPlace, dailyLow));
            highLowLayout.setVisibility(0);
        }

        TextView periodTextView = holder.periodText;
        Context context = periodTextView.getContext();
        Period selectedPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        // For periods other than Day1, the label is a short period name once the chart has loaded.
        // Years10 shows the "max" string, and any unlisted period shows an empty label.
        if (selectedPeriod != dailyPeriod) {
            if (outer.chartState != loadedState) {
                periodTextView.setText("");
            } else {
                String periodRange;
                switch (selectedPeriod) {
                    case Month1:
                        periodRange = context.getString(R.string.trading_month_1_short);
                        break;
                    case Year1:
                        periodRange = context.getString(R.string.trading_year_1_short);
                        break;
                    case Years5:
                        periodRange = context.getString(R.string.trading_years_5_short);
                        break;
                    case Years10:
                        periodRange = context.getString(R.string.trading_period_max);
                        break;
                    case Months3:
                        periodRange = context.getString(R.string.trading_months_3_short);
                        break;
                    case Months6:
                        periodRange = context.getString(R.string.trading_months_6_short);
                        break;
                    case Days7:
                        periodRange = context.getString(R.string.trading_week_1_short);
                        break;
                    default:
                        periodRange = "";
                }

                periodTextView.setText(periodRange);
            }
        } else {
            Stock stockInfo = fragment.stock;
            TimeZone timeZone = fragment.timeZone;
            // Without a quote or an exchange time zone, the binder returns early and leaves the
            // label unchanged.
            if (stockInfo == null || timeZone == null) {
                return;
            }

            long timestamp = stockInfo.getTimestamp();
            Date dat = new Date(timestamp);
            final DateFormat dateFormatInstance = (DateFormat) SummaryChartSection.dateFormat.get();
            // Both the quote time and the current time are formatted in the exchange's zone. The
            // quote therefore reads "today" when it falls on the exchange's current calendar day.
            dateFormatInstance.setTimeZone(timeZone);
            String midTxt = dateFormatInstance.format(dat);
            String todayTxt = dateFormatInstance.format(new Date());
            if (midTxt.equals(todayTxt)) {
                midTxt = context.getString(R.string.today);
            }

            periodTextView.setText(midTxt);
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder chart, int position) {
        // Binds the chart item. LOADING shows only the progress bar, FAILED shows the retry view,
        // and any other state draws a chart. Visibility 8 is GONE and 0 is VISIBLE.
        final ChartViewHolder holder = (ChartViewHolder) chart;
        if (holder.outer().chartState == Section.State.LOADING) {
            View virtualLayer = holder.virtualLayer;
            virtualLayer.setEnabled(false);
            virtualLayer.setClickable(false);
            virtualLayer.setVisibility(8);
            View notFoundLayout = holder.notFoundLayout;
            notFoundLayout.setEnabled(false);
            notFoundLayout.setClickable(false);
            holder.chartAnimator.setVisibility(8);
            notFoundLayout.setVisibility(8);
            holder.progressBar.setVisibility(0);
        } else if (holder.outer().chartState == Section.State.FAILED) {
            holder.showError();
        } else {
            Period period = JStockApplication.instance.options.getHistorySummaryChartPeriod();
            Period dailyPeriod = Period.Day1;
            ChartData chartData;
            // Day1 draws the intraday chart, and every other period draws the fragment's daily
            // chart.
            if (period == dailyPeriod) {
                chartData = holder.outer().fragment.intradayChart;
            } else {
                chartData = holder.outer().fragment.dailyChart;
            }

            if (chartData != null && !chartData.quotes.isEmpty()) {
                View notFoundLayout = holder.notFoundLayout;
                notFoundLayout.setEnabled(false);
                notFoundLayout.setClickable(false);
                holder.progressBar.setVisibility(8);
                notFoundLayout.setVisibility(8);
                holder.chartAnimator.setVisibility(0);
                View virtualLayer = holder.virtualLayer;
                virtualLayer.setEnabled(true);
                virtualLayer.setClickable(true);
                virtualLayer.setVisibility(0);
                Period newPeriod = chartData.period;
                Context context = holder.chartAnimator.getContext();
                // There is no slide on the first bind or when the period is unchanged, so a
                // refresh redraws in place. Tabs map to Period.values() by position, so a higher
                // ordinal means a tab further right, and that chart slides in from the right.
                if (holder.lastPeriod == null || holder.lastPeriod == newPeriod) {
                    holder.chartAnimator.setInAnimation(null);
                    holder.chartAnimator.setOutAnimation(null);
                } else {
                    Animation inAnim;
                    Animation outAnim;
                    if (newPeriod.ordinal() > holder.lastPeriod.ordinal()) {
                        inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_fast);
                        outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_slow);
                    } else {
                        inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_fast);
                        outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_slow);
                    }

                    holder.chartAnimator.setInAnimation(inAnim);
                    holder.chartAnimator.setOutAnimation(outAnim);
                }

                SummaryChartSection outer = holder.outer();
                boolean mirrored = CountryUtils.isColorInverted(outer.country);
                InfoFragment fragment = outer.fragment;
                // The line color follows the same rising or falling and country-inversion rule as
                // currentColor.
                HistorySummaryChart.LineColor colorMode = fragment.isAscending ? (mirrored ? HistorySummaryChart.LineColor.Red :
                        HistorySummaryChart.LineColor.Green) : (mirrored ? HistorySummaryChart.LineColor.Green : HistorySummaryChart.LineColor.Red);
                HistorySummaryChart summaryChart = new HistorySummaryChart(context, colorMode, chartData.timeZone);
                // Intraday charts keep their quotes and session range on the chart, which also
                // fixes the time axis to the session.
                if (newPeriod == dailyPeriod) {
                    int i = 0;
                    List<PriceBar> quotes = chartData.quotes;
                    TimeRange timeRange = chartData.timeRange;
                    summaryChart.quotes = quotes;
                    summaryChart.timeRange = timeRange;
                    while (i < quotes.size()) {
                        PriceBar bar = quotes.get(i);
                        summaryChart.series.add(bar.time, bar.high);
                        i++;
                    }

                    // Pad the time axis by half an hour on both sides of the trading session.
                    long start = timeRange.start - 30 * 60 * 1000;
                    long end = timeRange.end;
                    ChartRenderer renderer = summaryChart.renderer;
                    renderer.setXAxisMin(start, 0);
                    renderer.setXAxisMax(30 * 60 * 1000 + end, 0);
                    i = 0;
                    // The non-empty check above guarantees that a last bar exists.
                    PriceBar bar = quotes.get(quotes.size() - 1);
                    long timestamp = bar.time;
                    // While the session is still far from its end, fit the value axis to the data.
                    if (timestamp < end - 10 * 60 * 1000) {
                        double minValue = Double.MAX_VALUE;
                        double maxValue = Double.MIN_VALUE;
                        while (i < quotes.size()) {
                            bar = quotes.get(i);

                            double currentValue = bar.high;
                            if (currentValue < minValue) {
                                minValue = currentValue;
                            }

                            if (currentValue > maxValue) {
                                maxValue = currentValue;
                            }

                            i++;
                        }

                        // This adds a 0.1% margin around the data: a low of 20.00 and a high of
                        // 21.00 give an axis from 19.98 to 21.021. Near the session end, the
                        // renderer's own value range is kept.
                        renderer.setYAxisMin(minValue * 0.999D, 0);
                        renderer.setYAxisMax(maxValue * 1.001D, 0);
                    }
                } else {
                    int i = 0;
                    List<PriceBar> quotes = chartData.quotes;
                    summaryChart.quotes = quotes;
                    while (i < quotes.size()) {
                        PriceBar bar = quotes.get(i);
                        summaryChart.series.add(bar.time, bar.high);
                        i++;
                    }
                }

                // A new ChartView is added on every bind, so the animator briefly holds both the
                // old and new charts.
                ChartView cv = new ChartView(context, summaryChart);
                holder.chartAnimator.addView(cv, new ViewGroup.LayoutParams(-1, -1));
                // Keep only the previous chart for the slide animation.
                if (holder.chartAnimator.getChildCount() >= 3) {
                    holder.chartAnimator.removeViewAt(0);
                }

                ViewAnimator animator = holder.chartAnimator;
                // Showing the newest child runs the in and out animations chosen above.
                animator.setDisplayedChild(animator.getChildCount() - 1);
                // Stored so the next bind can pick the slide direction.
                holder.lastPeriod = newPeriod;
            } else {
                // The state is marked FAILED so that later binds go straight to the retry view
                // instead of checking the data again.
                holder.outer().chartState = Section.State.FAILED;
                holder.showError();
            }
        }

        // The tab colors are reapplied on each bind because the rising or falling color can change
        // between binds.
        holder.periodTabs.setTabTextColors(holder.outer().currentColor(), holder.outer().textColor);
        GuiUtils.setTypefaceRecursive(holder.periodTabs, GuiUtils.robotoCondensedRegular);
    }

    /**
     * Returns green for a rising stock and red for a falling one, with the two swapped for
     * countries with inverted colors.
     */
    public final int currentColor() {
        boolean mirrored = CountryUtils.isColorInverted(this.country);
        return this.fragment.isAscending ? (mirrored ? this.redColor : this.greenColor) :
                (mirrored ? this.greenColor : this.redColor);
    }

    public final class ChartViewHolder extends RecyclerView.ViewHolder {
        public final View virtualLayer;
        public final TabLayout periodTabs;
        public final ViewAnimator chartAnimator;
        public final View progressBar;
        public final View notFoundLayout;
        public final TextView tapToRetryText;
        /**
         * Null until this holder first shows a chart, which suppresses the slide animation for the
         * first chart.
         */
        public Period lastPeriod;

        {
            this.lastPeriod = null;
        }

        public ChartViewHolder(View view) {
            super(view);
            // These are the header parts of the shared layout, hidden in the item row.
            View backgroundHeaderView = view.findViewById(R.id.header_background_view);
            View cardHeaderView = view.findViewById(R.id.header_card_view);
            backgroundHeaderView.setVisibility(8);
            cardHeaderView.setVisibility(8);

            this.virtualLayer = view.findViewById(R.id.chart_virtual_layer);
            this.virtualLayer.setEnabled(false);
            this.virtualLayer.setClickable(false);
            this.virtualLayer.setVisibility(8);
            this.chartAnimator = (ViewAnimator) view.findViewById(R.id.chart_view_animator);
            // The first chart added appears without an animation.
            this.chartAnimator.setAnimateFirstView(false);
            this.progressBar = view.findViewById(R.id.chart_progress_bar_linear_layout);
            this.notFoundLayout = view.findViewById(R.id.chart_not_found_linear_layout);
            this.tapToRetryText = (TextView) notFoundLayout.findViewById(
                    R.id.chart_tap_to_retry_text_view);
            GuiUtils.setTypefaceRecursive(this.notFoundLayout, GuiUtils.robotoLight);
            this.periodTabs = (TabLayout) view.findViewById(R.id.period_tab_layout);
            // The listener is attached before selecting the stored period's tab. That select
            // therefore reaches onTabSelected, which does nothing because the period is unchanged.
            this.periodTabs.addOnTabSelectedListener(new Tab_Selected_History_Sector_Statement());
            this.periodTabs.getTabAt(
                    JStockApplication.instance.options.getHistorySummaryChartPeriod().ordinal()).select();
            this.periodTabs.setTabTextColors(
                    SummaryChartSection.this.currentColor(), SummaryChartSection.this.textColor);
            GuiUtils.setTypefaceRecursive(this.periodTabs, GuiUtils.robotoCondensedRegular);
            // Tapping the chart opens the full history screen. The Years10 chart is passed as the
            // id returned by addObject rather than in the intent itself, and it is omitted if not
            // yet loaded.
            this.virtualLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    InfoFragment fragment = SummaryChartSection.this.fragment;
                    fragment.orientationBeforeHistory = GuiUtils.getScreenOrientation(fragment.getActivity());
                    Intent intent = new Intent(fragment.getActivity(), HistoryChartFragmentActivity.class);
                    intent.putExtra("INTENT_EXTRA_PARENT_ORIENTATION", fragment.orientationBeforeHistory);
                    intent.putExtra("INTENT_EXTRA_STOCK_INFO", fragment.stockInfo);
                    ChartData chartData = fragment.detailedStockDataFragment.getChart(Period.Years10);
                    if (chartData != null) {
                        intent.putExtra("INTENT_EXTRA_CHART_DATAS_ID", JStockApplication.instance.addObject(chartData));
                    }
                    fragment.startActivity(intent);
                }
            });
        }

        /**
         * Shows the tap-to-retry view, which calls the fragment's retryChart. It disables the
         * chart overlay so taps cannot open the history screen.
         */
        public final void showError() {
            this.chartAnimator.setVisibility(8);
            this.progressBar.setVisibility(8);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SummaryChartSection.this.fragment.retryChart();
                }
            };
            View notFound = this.notFoundLayout;
            notFound.setOnClickListener(listener);
            notFound.setOnTouchListener(new ScaleTouchListener(this.tapToRetryText));
            notFound.setEnabled(true);
            notFound.setClickable(true);
            View tempt = this.virtualLayer;
            tempt.setEnabled(false);
            tempt.setClickable(false);
            tempt.setVisibility(8);
            notFound.setVisibility(0);
        }

        final SummaryChartSection outer() {
            return SummaryChartSection.this;
        }

        private final class Tab_Selected_History_Sector_Statement implements TabLayout.OnTabSelectedListener {
            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Tab positions index Period.values(), so the tab order must match the enum order.
                Period period = Period.values()[tab.getPosition()];
                // Selecting the stored period again does nothing, which also covers the
                // programmatic select in the constructor.
                if (JStockApplication.instance.options.getHistorySummaryChartPeriod() != period) {
                    InfoFragment fragment = outer().fragment;
                    // The section is set to LOADING and refreshed first, so the progress bar shows
                    // while data is swapped.
                    fragment.chartSection.chartState = Section.State.LOADING;
                    fragment.adapter.refreshSection(fragment.chartSection);
                    SectionedRecyclerViewAdapter adapter = fragment.adapter;
                    adapter.notifyItemChanged(adapter.getSectionPosition(fragment.chartSection));
                    // The period is saved before the fragment callbacks run, because the binders
                    // read it to choose between intraday and daily data.
                    JStockApplication.instance.options.setHistorySummaryChartPeriod(period);
                    if (period == Period.Day1) {
                        // Cached intraday data is shown at once, and the monitor is restarted so
                        // the chart keeps updating.
                        ChartData dailyChartData = fragment.detailedStockDataFragment.intradayChart;
                        if (dailyChartData != null) {
                            fragment.onIntradayLoaded(null, dailyChartData);
                        }

                        fragment.intradayMonitor.restartMonitor();
                    } else {
                        // A cached chart for the period is replayed immediately. Otherwise
                        // dailyChart is cleared so the header blanks, and the loader is restarted.
                        ChartData dailyChartData = fragment.detailedStockDataFragment.getChart(period);
                        if (dailyChartData != null) {
                            fragment.onChartDataLoadFinished(null, dailyChartData, "selectChartPeriod");
                        } else {
                            fragment.dailyChart = null;
                            fragment.restartChartLoader();
                        }

                        // Leaving Day1 cancels any pending intraday task under the monitor's lock
                        // and clears the future.
                        IntradayChartMonitor monitor = fragment.intradayMonitor.chartMonitor;
                        synchronized (monitor) {
                            Future task = monitor.future;
                            if (task != null) {
                                task.cancel( true );
                                monitor.future = null;
                            }
                        }
                    }
                }
            }
        }
    }

    public final class SummaryViewHolder extends RecyclerView.ViewHolder {
        public final View headerBackground;
        public final StockPriceLabelLayout lastPriceLabel;
        public final TextView priceChangeText;
        public final TextView periodText;
        public final View highLowLayout;
        public final TextView highText;
        public final TextView lowText;

        public SummaryViewHolder(View view) {
            super(view);
            int toolbarHeight = GuiUtils.getToolbarHeight(view.getContext());
            // This is the item card of the shared layout, hidden in the header row.
            view.findViewById(R.id.item_card_view).setVisibility(8);
            headerBackground = view.findViewById(R.id.header_background_view);
            ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
            // The colored band is 1.5 toolbar heights and the card is pushed down half a toolbar,
            // so the card overlaps the band. A 56 px toolbar gives an 84 px band and a 28 px
            // margin.
            int halfHeight = toolbarHeight / 2;
            layoutParams.height = toolbarHeight + halfHeight;
            this.headerBackground.setBackgroundColor(SummaryChartSection.this.currentColor());

            ViewGroup.MarginLayoutParams lparent = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.header_card_view)
                    .getLayoutParams();
            lparent.topMargin = halfHeight;
            this.lastPriceLabel = (StockPriceLabelLayout) view.findViewById(R.id.last_price_text_view);
            this.priceChangeText = (TextView) view.findViewById(R.id.price_change_text_view);
            this.periodText = (TextView) view.findViewById(R.id.period_text_view);
            this.highLowLayout = view.findViewById(R.id.high_low_linear_layout);
            this.highText = (TextView) view.findViewById(R.id.high_text_view);
            this.lowText = (TextView) view.findViewById(R.id.low_text_view);
            // High always shows the positive color and low the negative color, including for
            // inverted countries.
            this.highText.setTextColor(SummaryChartSection.colorForChange(SummaryChartSection.this, 1.0D));
            this.lowText.setTextColor(SummaryChartSection.colorForChange(SummaryChartSection.this, -1.0D));
            Typeface typeface = GuiUtils.robotoCondensedRegular;
            GuiUtils.setTypefaceRecursive(this.lastPriceLabel, typeface);
            GuiUtils.setTypefaceRecursive(this.priceChangeText, typeface);
            GuiUtils.setTypefaceRecursive(this.periodText, typeface);
            GuiUtils.setTypefaceRecursive(this.highLowLayout, typeface);
            // The high and low row stays GONE until a binding fills it in.
            this.highLowLayout.setVisibility(8);
        }

        final SummaryChartSection outer() {
            return SummaryChartSection.this;
        }
    }
}
