/*
 * Shows the cash-flow chart as a single item of a sectioned RecyclerView, with separate layouts
 * for the loading and failed states. The fragment sets this section's state and calls
 * refreshSection, and onBindItemViewHolder then draws whichever view matches that state. In the
 * loaded state, the bind reads the selected period from the application options and builds that
 * period's chart once, caching it in the holder. It then shows or hides each of the three series
 * according to the saved legend options, and slides the chart into a ViewAnimator. Tab clicks and
 * legend clicks update those same options and refresh the section, so every change reaches the
 * screen through another bind.
 */
package app.earnings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;

import quote.DatedRange;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.finance.ChartLegend;
import org.ixraro.jstock.gui.finance.statement.StatementFragmentActivity;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class CashFlowAdapter extends Section {
    public Section.State state = Section.State.LOADING;
    public final FinanceFragment fragment;
    public final StockInfo stockInfo;
    /**
     * Set to transparent in the constructor and used only as the chart's background.
     */
    public final int backgroundColor;
    public final int secondaryTextColor;
    /**
     * The platform's medium animation time in milliseconds, used for the Y animation the first
     * time the chart is shown.
     */
    public final int animationDuration;

    // Colors for cash flow series
    public final int color1;      // Operating cash flow
    public final int color2;      // Investing cash flow
    public final int color3;      // Financing cash flow
    public final int textColor1;  // Text color
    /**
     * Swatch color for a series whose legend is switched off; turning the series back on restores
     * color1, color2 or color3.
     */
    public final int legendDisableColor;

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance; this one formats
     * quarterly labels as two-digit month and four-digit year.
     */
    public static final ThreadLocal<DateFormat> monthYearFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat("MM/yyyy");
        }
    };

    /**
     * Per-thread year-only formatter, used for x-axis labels of every period other than Quarterly.
     */
    public static final ThreadLocal<DateFormat> yearFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat("yyyy");
        }
    };

    /**
     * Resolves all theme colors once, up front; requireContext requires the fragment to be
     * attached when the adapter is constructed.
     */
    public CashFlowAdapter(FinanceFragment fragment, StockInfo stockInfo) {
        super(createSectionConfig());
        this.fragment = fragment;
        this.stockInfo = stockInfo;

        Context context = fragment.requireContext();
        Resources.Theme theme = context.getTheme();

        // Get theme colors for cash flow series
        TypedValue tV = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor1, true);
        color1 = tV.data;

        // The one TypedValue is reused for every attribute, so each value must be copied into its
        // field before the next resolveAttribute call overwrites it.
        theme.resolveAttribute(R.attr.financialChartTextColor1, tV, true);
        textColor1 = tV.data;

        theme.resolveAttribute(R.attr.financialChartColor2, tV, true);
        color2 = tV.data;

        theme.resolveAttribute(R.attr.financialChartColor3, tV, true);
        color3 = tV.data;

        theme.resolveAttribute(R.attr.financialChartLegendDisableColor, tV, true);
        legendDisableColor = tV.data;

        theme.resolveAttribute(R.attr.secondaryTextColor, tV, true);
        secondaryTextColor = tV.data;

        // Background color
        backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);

        // Animation duration
        animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * The library inflates the item layout for content and the other two layouts for the LOADING
     * and FAILED states.
     */
    private static SectionParameters createSectionConfig() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.cash_flow_chart_item_section);
        builder.loadingResourceId = R.layout.cash_flow_chart_loading_section;
        builder.failedResourceId = R.layout.cash_flow_chart_failed_section;
        return builder.build();
    }

    /**
     * The whole chart, period tabs included, is one item; a change of period rebinds this item
     * instead of adding rows.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    /**
     * Views and data sets of the chart shown for one period.
     */
    public static final class ChartViews {
        public final View rootView;
        public final LineChart chart;

        public final View operatingLegend;
        public final View investingLegend;
        public final View financingLegend;

        public final View operatingSwatch;
        public final View investingSwatch;
        public final View financingSwatch;

        /**
         * The three data sets are kept here even while removed from combinedData, so a legend
         * toggle can add the same instance back without rebuilding it.
         */
        public LineData combinedData;
        public LineDataSet operatingDataSet;
        public LineDataSet investingDataSet;
        public LineDataSet financingDataSet;

        public ChartViews(Context context) {
            // Inflated with no parent because the root is later added to the holder's ViewAnimator
            // with explicit MATCH_PARENT params.
            rootView = LayoutInflater.from(context).inflate(R.layout.cash_flow_chart_view, null, false);
            chart = rootView.findViewById(R.id.cash_flow_chart);
            operatingLegend = rootView.findViewById(R.id.operating_cash_flow_legend);
            investingLegend = rootView.findViewById(R.id.investing_cash_flow_legend);
            financingLegend = rootView.findViewById(R.id.financing_cash_flow_legend);
            operatingSwatch = rootView.findViewById(R.id.operating_cash_flow_rectangle);
            investingSwatch = rootView.findViewById(R.id.investing_cash_flow_rectangle);
            financingSwatch = rootView.findViewById(R.id.financing_cash_flow_rectangle);
        }
    }

    /**
     * Holder for the single item, which stacks a loading view, a failed view and a ViewAnimator
     * that holds the charts.
     */
    public final class ChartViewHolder extends RecyclerView.ViewHolder {
        public final View loadingView;
        public final View failedView;
        public final ViewAnimator chartAnimator;
        /**
         * One built chart per period, so returning to a tab reuses its chart instead of rebuilding
         * it from the data.
         */
        public final EnumMap<Period, ChartViews> periodCharts = new EnumMap<>(Period.class);
        /**
         * The period bound last time; it decides the slide direction and is null until the first
         * loaded bind.
         */
        public Period lastPeriod = null;

        public ChartViewHolder(View view) {
            super(view);
            chartAnimator = view.findViewById(R.id.chart_loaded_view_animator);
            // Without this, the first chart added to the animator would play its in-animation.
            chartAnimator.setAnimateFirstView(false);
            loadingView = view.findViewById(R.id.chart_loading_linear_layout);
            failedView = view.findViewById(R.id.chart_failed_linear_layout);
            final TextView textView = failedView.findViewById(R.id.chart_tap_to_retry_text_view);
            final Typeface robotoLight = GuiUtils.robotoLight;
            GuiUtils.setTypefaceRecursive(failedView, robotoLight);
            // Tapping the failed view asks the fragment to load the cash flow again; the
            // ScaleTouchListener below is given the retry text view.
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryCashFlow();
                }
            });
            failedView.setOnTouchListener(new ScaleTouchListener(textView));
            failedView.setEnabled(true);
            failedView.setClickable(true);

            final TabLayout tabLayout = view.findViewById(R.id.period_tab_layout);
            final TextView titleTextView = view.findViewById(R.id.title_text_view);
            final View customLegendView = view.findViewById(R.id.custom_legend);
            GuiUtils.setTypefaceRecursive(titleTextView, robotoLight);
            GuiUtils.setTypefaceRecursive(customLegendView, GuiUtils.robotoRegular);

            final Button detailButton = view.findViewById(R.id.detail_button);
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // outer() reaches the enclosing adapter to pass the stock info, and
                    // Type.CashFlow as a Parcelable, to the statement screen.
                    final Intent intent = new Intent(outer().fragment.getActivity(), StatementFragmentActivity.class);
                    intent.putExtra("INTENT_EXTRA_STOCK_INFO", outer().stockInfo);
                    intent.putExtra("INTENT_EXTRA_TYPE", (Parcelable) Type.CashFlow);
                    outer().fragment.startActivity(intent);
                }
            });

            // The tab is restored before the listener is added, so this selection neither saves
            // the period nor starts a loader. The index is clamped into the tab range: with 3
            // tabs, a saved ordinal of 5 gives min(2, 5) = 2.
            final Period selectedPeriod = JStockApplication.instance.options.getSelectedFinancePeriod(Type.CashFlow);
            tabLayout.getTabAt(Math.max(0, Math.min(tabLayout.getTabCount() - 1, selectedPeriod.ordinal()))).select();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tab position is used directly as a Period ordinal, so the tab order must
                    // match the enum order.
                    final int position = tab.getPosition();
                    Period period = Period.values()[position];
                    JStockApplication.instance.options.setSelectedFinancePeriod(Type.CashFlow, period);
                    // If data for the period is already cached, the section is marked LOADED at
                    // once; otherwise it shows LOADING while the loader is restarted for that
                    // period. In both cases refreshSection triggers a new bind.
                    if (fragment.detailedStockData.cashFlowsByPeriod.containsKey(period)) {
                        fragment.cashFlowState.setState(Section.State.LOADED);
                    } else {
                        fragment.cashFlowState.setState(Section.State.LOADING);
                        fragment.restartCashFlowLoader(period);
                    }
                    fragment.adapter.refreshSection(fragment.cashFlowState);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }

        /**
         * Flips the saved visibility of one legend for one period and refreshes this section; the
         * legend blocks in onBindItemViewHolder then add or remove that series.
         */
        public static void toggleLegend(ChartViewHolder holder, ChartLegend legend, Period period) {
            JStockOptions options = JStockApplication.instance.options;
            options.setFinanceChartLegendVisible(legend, period, !options.isFinanceChartLegendVisible(legend, period));
            CashFlowAdapter adapter = holder.outer();
            adapter.fragment.adapter.refreshSection(adapter);
        }

        /**
         * Gives code outside this inner class, such as the static toggleLegend, access to the
         * enclosing adapter instance.
         */
        CashFlowAdapter outer() {
            return CashFlowAdapter.this;
        }
    }

    /**
     * Holder for the section's failed layout; tapping its row retries loading just like the failed
     * view inside ChartViewHolder.
     */
    public final class RetryViewHolder extends RecyclerView.ViewHolder {

        public RetryViewHolder(View view) {
            super(view);
            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
            final View textView = view.findViewById(R.id.tap_to_retry_text_view);
            final View linearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryCashFlow();
                }
            });
            linearLayout.setOnTouchListener(new ScaleTouchListener(textView));
        }
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new RetryViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChartViewHolder(view);
    }

    /**
     * Chooses among the loading, chart and failed views from the section state, and only does
     * chart work in the LOADED state.
     */
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        final ChartViewHolder holder = (ChartViewHolder) rawHolder;
        final CashFlowAdapter adapter = holder.outer();

        if (adapter.getState() == Section.State.LOADED) {
            final Period selectedPeriod = JStockApplication.instance.options.getSelectedFinancePeriod(Type.CashFlow);
            // Read before the visibility is forced to VISIBLE below, so it tells whether a chart
            // was already on screen before this bind.
            final boolean isLoadedViewAlreadyVisible = (holder.chartAnimator.getVisibility() == View.VISIBLE);

            holder.loadingView.setVisibility(View.GONE);
            holder.chartAnimator.setVisibility(View.VISIBLE);
            holder.failedView.setVisibility(View.GONE);

            // The chart slides only when the period changed while a chart was visible; a first
            // bind, or a bind coming from loading, swaps without animation. A higher ordinal
            // slides the new chart in from the right, and a lower one from the left.
            if (holder.lastPeriod != null && holder.lastPeriod != selectedPeriod && isLoadedViewAlreadyVisible) {
                final Context context = adapter.fragment.requireContext();
                Animation inAnim;
                Animation outAnim;
                if (selectedPeriod.ordinal() > holder.lastPeriod.ordinal()) {
                    inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_very_fast);
                    outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_very_fast);
                } else {
                    inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_very_fast);
                    outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_very_fast);
                }

                holder.chartAnimator.setInAnimation(inAnim);
                holder.chartAnimator.setOutAnimation(outAnim);
            } else {
                // Clears the animations so the last slide is not replayed on a bind where the
                // period is unchanged.
                holder.chartAnimator.setInAnimation(null);
                holder.chartAnimator.setOutAnimation(null);
            }

            ChartViews previousChartViews = holder.periodCharts.get(selectedPeriod);
            if (previousChartViews == null) {
                // There is no null check here, so an entry for the selected period must exist
                // whenever the section is LOADED.
                FinancePeriodData periodData = (FinancePeriodData) adapter.fragment.detailedStockData.cashFlowsByPeriod.get(selectedPeriod);

                final ArrayList<Entry> operatingData = new ArrayList<>();
                final ArrayList<Entry> investingData = new ArrayList<>();
                final ArrayList<Entry> financingData = new ArrayList<>();
                final ArrayList<String> quarterLabels = new ArrayList<>();

                final int size = periodData.entries.size();
                // Point i of every series sits at x = i, the same index as its label. Operating
                // takes entry.value, investing takes entry.low and financing takes entry.high.
                for (int i = 0; i < size; i++) {
                    DatedRange entry = periodData.entries.get(i);
                    SimpleDate simpleDate = entry.date;
                    quarterLabels.add(selectedPeriod == Period.Quarterly ?
                            monthYearFormat.get().format(simpleDate.getCalendar().getTime()) :
                            yearFormat.get().format(simpleDate.getCalendar().getTime()));

                    operatingData.add(new Entry(i, (float) entry.value));
                    investingData.add(new Entry(i, (float) entry.low));
                    financingData.add(new Entry(i, (float) entry.high));
                }

                ChartViews chartViews = new ChartViews(adapter.fragment.requireContext());
                holder.periodCharts.put(selectedPeriod, chartViews);

                // Create operating cash flow dataset
                chartViews.operatingDataSet = new LineDataSet(operatingData, adapter.fragment.requireContext().getString(R.string.operating_cash_flow));
                chartViews.operatingDataSet.setColor(adapter.color1);
                chartViews.operatingDataSet.setLineWidth(2f);
                chartViews.operatingDataSet.setCircleColor(adapter.color1);
                chartViews.operatingDataSet.setDrawCircleHole(false);
                chartViews.operatingDataSet.setMode(LineDataSet.Mode.LINEAR);
                chartViews.operatingDataSet.setValueTextColor(adapter.textColor1);
                // All three series are plotted against the right axis, because the left axis is
                // disabled further down.
                chartViews.operatingDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                chartViews.operatingDataSet.setDrawValues(true);
                chartViews.operatingDataSet.setValueTextSize(12.0f);
                chartViews.operatingDataSet.setValueTypeface(GuiUtils.robotoRegular);
                chartViews.operatingDataSet.setValueFormatter(new LargeValueFormatter());

                // Create investing cash flow dataset
                chartViews.investingDataSet = new LineDataSet(investingData, adapter.fragment.requireContext().getString(R.string.investing_cash_flow));
                chartViews.investingDataSet.setColor(adapter.color2);
                chartViews.investingDataSet.setLineWidth(2f);
                chartViews.investingDataSet.setCircleColor(adapter.color2);
                chartViews.investingDataSet.setDrawCircleHole(false);
                chartViews.investingDataSet.setMode(LineDataSet.Mode.LINEAR);
                chartViews.investingDataSet.setValueTextColor(adapter.color2);
                chartViews.investingDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                chartViews.investingDataSet.setDrawValues(true);
                chartViews.investingDataSet.setValueTextSize(12.0f);
                chartViews.investingDataSet.setValueTypeface(GuiUtils.robotoRegular);
                chartViews.investingDataSet.setValueFormatter(new LargeValueFormatter());

                // Create financing cash flow dataset
                chartViews.financingDataSet = new LineDataSet(financingData, adapter.fragment.requireContext().getString(R.string.financing_cash_flow));
                chartViews.financingDataSet.setColor(adapter.color3);
                chartViews.financingDataSet.setLineWidth(2f);
                chartViews.financingDataSet.setCircleColor(adapter.color3);
                chartViews.financingDataSet.setDrawCircleHole(false);
                chartViews.financingDataSet.setMode(LineDataSet.Mode.LINEAR);
                chartViews.financingDataSet.setValueTextColor(adapter.color3);
                chartViews.financingDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                chartViews.financingDataSet.setDrawValues(true);
                chartViews.financingDataSet.setValueTextSize(12.0f);
                chartViews.financingDataSet.setValueTypeface(GuiUtils.robotoRegular);
                chartViews.financingDataSet.setValueFormatter(new LargeValueFormatter());

                // combinedData starts with all three series; the legend blocks below remove the
                // ones whose legend is hidden.
                chartViews.combinedData = new LineData(new ILineDataSet[]{chartViews.operatingDataSet, chartViews.investingDataSet, chartViews.financingDataSet});
                chartViews.combinedData.setDrawValues(true);

                final LineData combinedData = chartViews.combinedData;
                final LineChart chart = chartViews.chart;

                chart.setData(combinedData);
                chart.setHighlightPerTapEnabled(true);
                chart.setHighlightPerDragEnabled(false);
                chart.getDescription().setEnabled(false);
                chart.setBackgroundColor(adapter.backgroundColor);
                chart.setDrawGridBackground(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.setPinchZoom(false);
                chart.setScaleEnabled(false);

                // The chart's built-in legend is turned off, because the layout's own legend rows
                // and swatches take its place and handle the clicks.
                chart.getLegend().setEnabled(false);

                final YAxis yAxisRight = chart.getAxisRight();
                yAxisRight.setDrawGridLines(false);
                yAxisRight.setDrawAxisLine(false);
                yAxisRight.setDrawLabels(true);
                yAxisRight.setTextSize(12.0f);
                yAxisRight.setTextColor(adapter.secondaryTextColor);
                final Typeface robotoLight = GuiUtils.robotoLight;
                yAxisRight.setTypeface(robotoLight);

                yAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                yAxisRight.setValueFormatter(new LargeValueFormatter());

                final XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setDrawAxisLine(false);
                // Pads the x range by half a step before the first point and 0.8 after the last;
                // with 4 entries at x = 0..3 the axis runs from -0.5 to 3.8.
                xAxis.setAxisMinimum((combinedData.getXMin() - 0.5f));
                xAxis.setAxisMaximum((combinedData.getXMax() + 0.8f));
                // A granularity of 1 keeps axis labels at whole x values, which LabelAxisFormatter
                // maps to period labels.
                xAxis.setGranularity(1f);
                xAxis.setTextSize(12.0f);
                xAxis.setTextColor(adapter.secondaryTextColor);
                xAxis.setTypeface(robotoLight);
                xAxis.setValueFormatter(new LabelAxisFormatter(quarterLabels));

                chart.getAxisLeft().setEnabled(false);

                chartViews.operatingSwatch.setBackgroundColor(adapter.color1);
                chartViews.investingSwatch.setBackgroundColor(adapter.color2);
                chartViews.financingSwatch.setBackgroundColor(adapter.color3);

                // Each listener captures this holder and the period the chart was built for, so a
                // click toggles the legend for that period only.
                final OperatingLegendClickListener operatingLegendClickListener = new OperatingLegendClickListener(holder, selectedPeriod);
                chartViews.operatingLegend.setOnClickListener(operatingLegendClickListener);

                final InvestingLegendClickListener investingLegendClickListener = new InvestingLegendClickListener(holder, selectedPeriod);
                chartViews.investingLegend.setOnClickListener(investingLegendClickListener);

                final FinancingLegendClickListener financingLegendClickListener = new FinancingLegendClickListener(holder, selectedPeriod);
                chartViews.financingLegend.setOnClickListener(financingLegendClickListener);
            }
            {
                // Brings this series in line with its saved visibility. A visible series that is
                // missing from the data is appended and its swatch recolored. A hidden one is
                // removed and its swatch greyed. Both LineData and the chart are then notified so
                // the ranges are recomputed before drawing.
                ChartViews chartViews = holder.periodCharts.get(selectedPeriod);
                final boolean finance = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.OperatingCashFlow, selectedPeriod);

                if (finance) {
                    // Appending changes the order of the data sets after toggles, but each series
                    // keeps its own color.
                    if (chartViews.chart.getLineData().getDataSets().indexOf(chartViews.operatingDataSet) == -1) {
                        chartViews.chart.getLineData().addDataSet(chartViews.operatingDataSet);
                        chartViews.operatingSwatch.setBackgroundColor(adapter.color1);

                        LineData combinedData = (LineData) chartViews.chart.getData();
                        combinedData.notifyDataChanged();
                        chartViews.chart.notifyDataSetChanged();
                    }
                } else {
                    chartViews.chart.getLineData().removeDataSet(chartViews.operatingDataSet);
                    chartViews.operatingSwatch.setBackgroundColor(adapter.legendDisableColor);

                    LineData combinedData = (LineData) chartViews.chart.getData();
                    combinedData.notifyDataChanged();
                    chartViews.chart.notifyDataSetChanged();
                }
            }

            {
                // Same visibility sync as above, for the investing series.
                ChartViews chartViews = holder.periodCharts.get(selectedPeriod);
                final boolean finance = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.InvestingCashFlow, selectedPeriod);

                if (finance) {
                    if (chartViews.chart.getLineData().getDataSets().indexOf(chartViews.investingDataSet) == -1) {
                        chartViews.chart.getLineData().addDataSet(chartViews.investingDataSet);
                        chartViews.investingSwatch.setBackgroundColor(adapter.color2);

                        LineData combinedData = (LineData) chartViews.chart.getData();
                        combinedData.notifyDataChanged();
                        chartViews.chart.notifyDataSetChanged();
                    }
                } else {
                    chartViews.chart.getLineData().removeDataSet(chartViews.investingDataSet);
                    chartViews.investingSwatch.setBackgroundColor(adapter.legendDisableColor);

                    LineData combinedData = (LineData) chartViews.chart.getData();
                    combinedData.notifyDataChanged();
                    chartViews.chart.notifyDataSetChanged();
                }
            }

            {
                // Same visibility sync as above, for the financing series.
                ChartViews chartViews = holder.periodCharts.get(selectedPeriod);
                final boolean finance = JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.FinancingCashFlow, selectedPeriod);

                if (finance) {
                    if (chartViews.chart.getLineData().getDataSets().indexOf(chartViews.financingDataSet) == -1) {
                        chartViews.chart.getLineData().addDataSet(chartViews.financingDataSet);
                        chartViews.financingSwatch.setBackgroundColor(adapter.color3);

                        LineData combinedData = (LineData) chartViews.chart.getData();
                        combinedData.notifyDataChanged();
                        chartViews.chart.notifyDataSetChanged();
                    }
                } else {
                    chartViews.chart.getLineData().removeDataSet(chartViews.financingDataSet);
                    chartViews.financingSwatch.setBackgroundColor(adapter.legendDisableColor);

                    LineData combinedData = (LineData) chartViews.chart.getData();
                    combinedData.notifyDataChanged();
                    chartViews.chart.notifyDataSetChanged();
                }
            }

            ChartViews visibleChartViews = holder.periodCharts.get(selectedPeriod);
            final View chartView = visibleChartViews.rootView;
            // A cached chart may already be a child of the animator, and adding a view that has a
            // parent throws, so it is removed first and then re-added as the last child.
            holder.chartAnimator.removeView(chartView);
            holder.chartAnimator.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Keeps at most two children, the outgoing and the incoming chart; for example [A, B]
            // plus C becomes [B, C] with C shown at index 1.
            if (holder.chartAnimator.getChildCount() >= 3) {
                holder.chartAnimator.removeViewAt(0);
            }
            // Showing the last child runs the in and out animations set above, or none if they
            // were cleared.
            holder.chartAnimator.setDisplayedChild(holder.chartAnimator.getChildCount() - 1);

            Boolean shouldAnimate = (Boolean) adapter.fragment.chartAnimated.get(Type.CashFlow);
            // A missing entry in the fragment's chartAnimated map counts as not yet animated.
            shouldAnimate = shouldAnimate != null ? shouldAnimate : false;
            final LineChart chart = visibleChartViews.chart;
            if (!shouldAnimate) {
                // Animate only the first time the chart is shown
                adapter.fragment.chartAnimated.put(Type.CashFlow, Boolean.TRUE);
                chart.animateY(adapter.animationDuration);
            } else {
                // Later binds just redraw, so switching period or toggling a legend does not
                // replay the grow animation.
                chart.invalidate();
            }
            // Saved only in the LOADED branch, so the next loaded bind compares against the last
            // chart actually shown.
            holder.lastPeriod = selectedPeriod;
        } else if (adapter.getState() == Section.State.LOADING) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.chartAnimator.setVisibility(View.GONE);
            holder.failedView.setVisibility(View.GONE);
        } else if (adapter.getState() == Section.State.FAILED) {
            holder.loadingView.setVisibility(View.GONE);
            holder.chartAnimator.setVisibility(View.GONE);
            holder.failedView.setVisibility(View.VISIBLE);
        }
    }
}
