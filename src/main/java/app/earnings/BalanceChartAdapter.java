/*
 * Shows a company's balance sheet as a chart inside one section of a sectioned RecyclerView: bars
 * for total assets and total debt, plus a debt-to-assets line when any ratio is positive. The
 * section has one item whose holder holds loading, failed and chart views, and loadState picks
 * which one shows on each bind. On a LOADED bind, a CombinedChart is built on first use for the
 * selected period and cached in the holder. Each bind then syncs its data sets with the stored
 * legend options and swaps it into a ViewAnimator. Tab taps, legend taps and retries write shared
 * options or fragment state and refresh the section, which binds again.
 */
package app.earnings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.internal.ads.ck;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;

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
import org.ixraro.jstock.portfolio.PortfolioUtils;
import quote.DatedValue;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * Section that displays the balance sheet chart in a RecyclerView.
 */
public final class BalanceChartAdapter extends Section {
    public final FinanceFragment fragment;
    public final StockInfo stockInfo;
    public final int assetsColor;
    public final int textColor;
    public final int debtColor;
    public final int debtToAssetsColor;
    public final int legendDisableColor;
    public final int secondaryTextColor;
    public final int transparentColor;
    public final int animationTime;
    /**
     * Starts as LOADING, so the first bind shows the loading view until the state is changed and
     * the section refreshed.
     */
    public Section.State loadState = Section.State.LOADING;

    public BalanceChartAdapter(FinanceFragment fragment, StockInfo stockInfo) {
        // The section config must be built in a static helper because the superclass constructor
        // runs before any field is set.
        super(createSectionConfig());
        
        this.fragment = fragment;
        this.stockInfo = stockInfo;
        
        final Context context = fragment.requireContext();
        final Resources.Theme theme = context.getTheme();
        
        // The same TypedValue is reused for each lookup below, so each color is copied out of
        // value.data right after its resolveAttribute call, before the next call overwrites it.
        TypedValue value = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor1, true);
        this.assetsColor = value.data;
        
        theme.resolveAttribute(R.attr.financialChartTextColor1, value, true);
        this.textColor = value.data;
        
        theme.resolveAttribute(R.attr.financialChartColor2, value, true);
        this.debtColor = value.data;
        
        theme.resolveAttribute(R.attr.financialChartColor3, value, true);
        this.debtToAssetsColor = value.data;
        
        theme.resolveAttribute(R.attr.financialChartLegendDisableColor, value, true);
        this.legendDisableColor = value.data;
        
        theme.resolveAttribute(R.attr.secondaryTextColor, value, true);
        this.secondaryTextColor = value.data;
        
        this.transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        // Used as the duration of the one-time Y-axis entry animation in onBindItemViewHolder.
        this.animationTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Gives the section three layouts: the content item, the loading layout and the failed layout.
     */
    private static SectionParameters createSectionConfig() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.balance_chart_item_section);
        builder.loadingResourceId = R.layout.balance_chart_loading_section;
        builder.failedResourceId = R.layout.balance_chart_failed_section;
        return builder.build();
    }

    @Override
    public int getContentItemsTotal() {
        // One content item: the single chart card, whose holder switches between its own loading,
        // chart and failed subviews.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View itemView) {
        // Used when the library draws the section's failed layout; tapping it asks the fragment to
        // retry the balance sheet load.
        return new RetryHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new LoadedHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LoadedHolder loadedHolder = (LoadedHolder)holder;
        // outer() returns the enclosing adapter, the same object as this, so loadState and the
        // colors read here are this section's own.
        final BalanceChartAdapter adapter = loadedHolder.outer();
        
        if (adapter.loadState == Section.State.LOADED) {
            final Period selectedPeriod = JStockApplication.instance.options.getSelectedFinancePeriod(Type.BalanceSheet);
            
            // Read before the visibilities below are changed, so it tells whether the chart was
            // already on screen; coming from the loading or failed view it is false and no slide
            // runs.
            final boolean animateOut = loadedHolder.chartAnimator.getVisibility() == View.VISIBLE;
            
            loadedHolder.loadingView.setVisibility(View.GONE);
            loadedHolder.chartAnimator.setVisibility(View.VISIBLE);
            loadedHolder.failedView.setVisibility(View.GONE);
            
            // No slide on the first LOADED bind (no earlier period), on a rebind of the same
            // period, or when the chart was hidden. Otherwise the direction follows the period
            // ordinals.
            if (loadedHolder.selectedPeriod == null || loadedHolder.selectedPeriod == selectedPeriod || animateOut == false) {
                loadedHolder.chartAnimator.setInAnimation(null);
                loadedHolder.chartAnimator.setOutAnimation(null);
            } else {
                final Context context = adapter.fragment.requireContext();
                Animation animationIn, animationOut;
                // A higher ordinal slides the new chart in from the right and the old one out to
                // the left. For example, going from ordinal 0 to ordinal 1 uses slide_in_right and
                // slide_out_left; going back uses the mirror pair.
                if (selectedPeriod.ordinal() > loadedHolder.selectedPeriod.ordinal()) {
                    animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_very_fast);
                    animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_very_fast);
                } else {
                    animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_very_fast);
                    animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_very_fast);
                }
                loadedHolder.chartAnimator.setInAnimation(animationIn);
                loadedHolder.chartAnimator.setOutAnimation(animationOut);
            }
            
            // A cache miss builds the chart and its data sets once per period. Later binds reuse
            // them, so legend toggles only add or remove existing data sets.
            ChartViews chartViews = loadedHolder.periodCharts.get(selectedPeriod);
            if (chartViews == null) {
                // The result is used without a null check, so LOADED must only be set once results
                // for the selected period exist. The tab listener keeps this by checking
                // containsKey before setting LOADED.
                final BalanceSheetResult balanceSheetResult = adapter.fragment.detailedStockData.balanceSheetResults.get(selectedPeriod);
                
                final ArrayList<BarEntry> assetsEvalsList = new ArrayList<>();
                final ArrayList<BarEntry> debtsList = new ArrayList<>();
                final ArrayList<Entry> debtToAssetsList = new ArrayList<>();
                final ArrayList<String> labels = new ArrayList<>();
                final int size = balanceSheetResult.infos.size();
                boolean ok = false;
                for (int i = 0; i < size; i++) {
                    final DatedValue balanceSheetInfo = balanceSheetResult.infos.get(i);
                    final SimpleDate simpleDate = balanceSheetInfo.date;
                    // Quarterly points are labelled MM/yyyy and every other period yyyy, with one
                    // label per entry in the same order as the bar entries.
                    labels.add(selectedPeriod == Period.Quarterly ? MONTH_YEAR_FORMAT.get().format(simpleDate.getCalendar().getTime()) : YEAR_FORMAT.get().format(simpleDate.getCalendar().getTime()));
                    // Debt-to-assets is amount / value as a percentage, and is forced to 0 when
                    // value equals 0 per PortfolioUtils.isEqual. For example, value 200 and amount
                    // 50 give 100 * 50 / 200 = 25.0. ok turns true if any period has a positive
                    // ratio.
                    final float debtToAssets = PortfolioUtils.isEqual(balanceSheetInfo.value, 0d) ? 0.0f : 100.0f * (float) ((float) balanceSheetInfo.amount / (float) balanceSheetInfo.value);
                    if (debtToAssets > 0.0f) {
                        ok = true;
                    }
                    // Each period i starts at x = i. groupBars below shifts the two bars into
                    // place, so entries must be added in period order.
                    assetsEvalsList.add(new BarEntry((float) i, (float) balanceSheetInfo.value));
                    debtsList.add(new BarEntry((float) i, (float) balanceSheetInfo.amount));
                    // With bar width 0.4, bar space 0 and group space 0.2, each group is 2 * 0.4 +
                    // 0.2 = 1.0 wide and spans [i, i+1]. The bar centres land at i+0.3 and i+0.7,
                    // so the ratio point at i+0.725 sits just right of the debt bar's centre.
                    debtToAssetsList.add(new Entry((float) ((float) i + 0.725f), debtToAssets));
                }
                
                final Context context = adapter.fragment.requireContext();
                chartViews = new ChartViews(adapter.fragment.requireContext());
                // The entry is put into the cache before configuration finishes. The reconcile
                // blocks below read it back from the map in either case.
                loadedHolder.periodCharts.put(selectedPeriod, chartViews);

                /* Total assets */
                chartViews.assetsDataSet = new BarDataSet(assetsEvalsList, context.getString(R.string.total_assets));
                chartViews.assetsDataSet.setColor(adapter.assetsColor);
                chartViews.assetsDataSet.setValueTextColor(adapter.textColor);
                chartViews.assetsDataSet.setValueTextSize(12);
                chartViews.assetsDataSet.setValueTypeface(GuiUtils.robotoRegular);
                chartViews.assetsDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                chartViews.assetsDataSet.setValueFormatter(new LargeValueFormatter());

                /* Total debt */
                chartViews.debtDataSet = new BarDataSet(debtsList, context.getString(R.string.total_debt));
                chartViews.debtDataSet.setColors(adapter.debtColor);
                chartViews.debtDataSet.setValueTextColor(adapter.debtColor);
                chartViews.debtDataSet.setValueTextSize(12);
                chartViews.debtDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                chartViews.debtDataSet.setValueFormatter(new LargeValueFormatter());
                chartViews.debtDataSet.setValueTypeface(GuiUtils.robotoRegular);
                
                chartViews.combinedBarData = new BarData(chartViews.assetsDataSet, chartViews.debtDataSet);
                chartViews.combinedBarData.setBarWidth(0.4f);
                // groupBars needs the bar width set first, because it uses that width to space the
                // bars. Start 0 matches the x-axis minimum set below.
                chartViews.combinedBarData.groupBars(0f, 0.2f, 0f);

                final CombinedData data = new CombinedData();
                data.setData(chartViews.combinedBarData);
                // Recomputes the combined min/max so the x-axis maximum below is taken from the
                // grouped bar positions.
                data.notifyDataChanged();
                
                // The line data and right axis exist only when some ratio is positive. Otherwise
                // debtToAssetsDataSet and lineData stay null, the right axis is disabled and the
                // ratio legend is hidden.
                if (ok) {
                    chartViews.debtToAssetsDataSet = new LineDataSet(debtToAssetsList, context.getString(R.string.debt_to_assets));
                    chartViews.debtToAssetsDataSet.setColor(adapter.debtToAssetsColor);
                    chartViews.debtToAssetsDataSet.setLineWidth(2f);
                    chartViews.debtToAssetsDataSet.setCircleColor(adapter.debtToAssetsColor);
                    chartViews.debtToAssetsDataSet.setDrawCircleHole(false);
                    chartViews.debtToAssetsDataSet.setMode(LineDataSet.Mode.LINEAR);
                    chartViews.debtToAssetsDataSet.setValueTextColor(adapter.debtToAssetsColor);
                    chartViews.debtToAssetsDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    chartViews.debtToAssetsDataSet.setDrawValues(false);

                    chartViews.lineData = new LineData();
                    chartViews.lineData.addDataSet(chartViews.debtToAssetsDataSet);
                    data.setData(chartViews.lineData);
                    data.notifyDataChanged();

                    YAxis axisRight = chartViews.balanceChart.getAxisRight();
                    axisRight.setDrawGridLines(false);
                    axisRight.setDrawAxisLine(false);
                    axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                    axisRight.setTextSize(12);
                    axisRight.setTextColor(adapter.secondaryTextColor);
                    axisRight.setTypeface(GuiUtils.robotoLight);
                    axisRight.setDrawLabels(true);
                    // The right axis carries the ratio percentages; the left axis (bars) draws no
                    // labels.
                    axisRight.setValueFormatter(new LargeValueFormatter());
                } else {
                    YAxis axisRight = chartViews.balanceChart.getAxisRight();
                    axisRight.setEnabled(false);
                }

                chartViews.balanceChart.setData(data);

                chartViews.balanceChart.getDescription().setEnabled(false);

                chartViews.balanceChart.setBackgroundColor(adapter.transparentColor);
                chartViews.balanceChart.setDrawGridBackground(false);
                chartViews.balanceChart.setDrawBarShadow(false);
                chartViews.balanceChart.setDoubleTapToZoomEnabled(false);
                chartViews.balanceChart.setPinchZoom(false);
                chartViews.balanceChart.setScaleEnabled(false);
                
                // Bar values are hidden. ChartData.setDrawValues applies to every data set it
                // holds, so this turns ratio values on again after the setDrawValues(false) on
                // that set above.
                chartViews.balanceChart.getBarData().setDrawValues(false);
                final ChartData lineData = chartViews.balanceChart.getLineData();
                if (lineData != null) {
                    lineData.setDrawValues(true);
                }
                chartViews.balanceChart.setHighlightPerDragEnabled(false);
                // Bars are drawn first so the ratio line is painted on top of them.
                chartViews.balanceChart.setDrawOrder(new CombinedChart.DrawOrder[] { CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});

                chartViews.balanceChart.getLegend().setEnabled(false);

                YAxis axisLeft = chartViews.balanceChart.getAxisLeft();
                axisLeft.setDrawGridLines(false);
                axisLeft.setDrawAxisLine(false);
                axisLeft.setDrawLabels(false);
                axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                
                XAxis xAxis = chartViews.balanceChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setDrawAxisLine(false);
                // Centred labels with granularity 1 put one label in the middle of each one-unit
                // bar group, taken from the labels list built above.
                xAxis.setCenterAxisLabels(true);
                xAxis.setAxisMinimum(0.0f);
                xAxis.setGranularity(1f);
                xAxis.setTextSize(12);
                xAxis.setTextColor(adapter.secondaryTextColor);
                xAxis.setTypeface(GuiUtils.robotoLight);
                xAxis.setValueFormatter(new AxisLabelFormatter(labels));
                // The extra amount added to data.getXMax() is 0.8 when the ratio line is shown and 1.6
                // when it is not.
                final float dd = ok ? 0.8f : 1.6f;
                // The left edge stays fixed at 0 by setAxisMinimum, so only the right side gets
                // this padding.
                xAxis.setAxisMaximum(data.getXMax() + dd);
                
                chartViews.assetsSwatch.setBackgroundColor(adapter.assetsColor);
                chartViews.debtSwatch.setBackgroundColor(adapter.debtColor);
                chartViews.debtToAssetsSwatch.setBackgroundColor(adapter.debtToAssetsColor);
                
                // Each listener is built with the holder and this chart's period, so a cached
                // chart's legend always acts on the period it was built for.
                final View.OnClickListener assetsOnClickListener = new TotalAssetsClickListener(loadedHolder, selectedPeriod);
                chartViews.assetsLegend.setOnClickListener(assetsOnClickListener);
                
                final View.OnClickListener debtOnClickListener = new TotalDebtClickListener(loadedHolder, selectedPeriod);
                chartViews.debtLegend.setOnClickListener(debtOnClickListener);
                
                // The ratio legend's visibility also marks whether the ratio data set was built;
                // the debt-to-assets block below tests it before touching the line data.
                if (ok) {
                    chartViews.debtToAssetsLegend.setVisibility(View.VISIBLE);
                    
                    final View.OnClickListener debtToAssetsOnClickListener = new DebtToAssetsClickListener(loadedHolder, selectedPeriod);
                    chartViews.debtToAssetsLegend.setOnClickListener(debtToAssetsOnClickListener);
                } else {
                    chartViews.debtToAssetsLegend.setVisibility(View.GONE);
                }
            }
            
            /* Total assets. */
            ChartViews chartViews2 = loadedHolder.periodCharts.get(selectedPeriod);
            {
                if (JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.TotalAssets, selectedPeriod)) {
                    if (chartViews2.balanceChart.getBarData().getDataSets().indexOf(chartViews2.assetsDataSet) == -1) {
                        chartViews2.balanceChart.getBarData().addDataSet(chartViews2.assetsDataSet);
                        chartViews2.assetsSwatch.setBackgroundColor(adapter.assetsColor);
                        ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                        chartViews2.balanceChart.notifyDataSetChanged();
                    }
                } else {
                    chartViews2.balanceChart.getBarData().removeDataSet(chartViews2.assetsDataSet);
                    // A hidden series keeps its swatch but greys it with legendDisableColor, so
                    // the legend stays tappable to turn it back on.
                    chartViews2.assetsSwatch.setBackgroundColor(adapter.legendDisableColor);
                    ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                    chartViews2.balanceChart.notifyDataSetChanged();
                }
            }

            /* Total debt. */
            chartViews2 = loadedHolder.periodCharts.get(selectedPeriod);
            {
                if (JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.TotalDebt, selectedPeriod)) {
                    // Same add-if-absent rule as total assets, for the debt bars.
                    if (chartViews2.balanceChart.getBarData().getDataSets().indexOf(chartViews2.debtDataSet) == -1) {
                        chartViews2.balanceChart.getBarData().addDataSet(chartViews2.debtDataSet);
                        chartViews2.debtSwatch.setBackgroundColor(adapter.debtColor);
                        ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                        chartViews2.balanceChart.notifyDataSetChanged();
                    }
                } else {
                    chartViews2.balanceChart.getBarData().removeDataSet(chartViews2.debtDataSet);
                    chartViews2.debtSwatch.setBackgroundColor(adapter.legendDisableColor);
                    ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                    chartViews2.balanceChart.notifyDataSetChanged();
                }
            }

            /* Debt-to-assets. */
            chartViews2 = loadedHolder.periodCharts.get(selectedPeriod);
            {
                // Skipped when the ratio legend is GONE, which means debtToAssetsDataSet and the
                // line data were never created for this period.
                if (chartViews2.debtToAssetsLegend.getVisibility() == View.VISIBLE) {
                    if (JStockApplication.instance.options.isFinanceChartLegendVisible(ChartLegend.DebtToAssets, selectedPeriod)) {
                        if (chartViews2.balanceChart.getLineData().getDataSets().indexOf(chartViews2.debtToAssetsDataSet) == -1) {
                            chartViews2.balanceChart.getLineData().addDataSet(chartViews2.debtToAssetsDataSet);
                            chartViews2.debtToAssetsSwatch.setBackgroundColor(adapter.debtToAssetsColor);
                            // The right axis labels follow the ratio line: shown while the line is
                            // on, hidden when it is toggled off.
                            chartViews2.balanceChart.getAxisRight().setDrawLabels(true);
                            ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                            chartViews2.balanceChart.notifyDataSetChanged();
                        }
                    } else {
                        chartViews2.balanceChart.getLineData().removeDataSet(chartViews2.debtToAssetsDataSet);
                        chartViews2.debtToAssetsSwatch.setBackgroundColor(adapter.legendDisableColor);
                        chartViews2.balanceChart.getAxisRight().setDrawLabels(false);
                        ((CombinedData) chartViews2.balanceChart.getData()).notifyDataChanged();
                        chartViews2.balanceChart.notifyDataSetChanged();
                    }
                }
            }

            chartViews2 = loadedHolder.periodCharts.get(selectedPeriod);
            // The root is removed first because a cached root re-added to the animator while still
            // attached would throw on addView. Removing it also moves it to the end.
            loadedHolder.chartAnimator.removeView(chartViews2.root);
            loadedHolder.chartAnimator.addView(chartViews2.root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // At most two children are kept: the previous chart for the out animation and the
            // current one. For example, [A, B] plus C becomes [A, B, C], and A is dropped to give
            // [B, C]. Rebinding B gives [C, B].
            if (loadedHolder.chartAnimator.getChildCount() >= 3) {
                loadedHolder.chartAnimator.removeViewAt(0);
            }
            // Showing the last child starts the in/out animations chosen above, or none when they
            // were cleared.
            loadedHolder.chartAnimator.setDisplayedChild(loadedHolder.chartAnimator.getChildCount() - 1);

            // The flag lives in the fragment, so the Y animation plays once per fragment for the
            // balance sheet and not on every rebind or period switch. A missing entry counts as
            // not yet animated.
            final Boolean tmp = adapter.fragment.chartAnimated.get(Type.BalanceSheet);
            final boolean chartAnimated = tmp == null ? false : tmp;
            if (chartAnimated == false) {
                adapter.fragment.chartAnimated.put(Type.BalanceSheet, true);
                chartViews2.balanceChart.animateY(adapter.animationTime);
            } else {
                // Without the entry animation, the chart still needs a redraw after the data set
                // changes above.
                chartViews2.balanceChart.invalidate();
            }

            // Kept for the next bind, which compares it with the new selection to choose whether
            // and which way to slide.
            loadedHolder.selectedPeriod = selectedPeriod;
        } else if (adapter.loadState == Section.State.LOADING) {
            // LOADING and FAILED only switch subview visibility; cached charts stay in the
            // animator for the next LOADED bind.
            loadedHolder.loadingView.setVisibility(View.VISIBLE);
            loadedHolder.chartAnimator.setVisibility(View.GONE);
            loadedHolder.failedView.setVisibility(View.GONE);
        } else if (adapter.loadState == Section.State.FAILED) {
            loadedHolder.loadingView.setVisibility(View.GONE);
            loadedHolder.chartAnimator.setVisibility(View.GONE);
            loadedHolder.failedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one inflated balance_chart_view per period: the chart, its three legend rows and their
     * colour swatches. It is inflated with no parent; onBindItemViewHolder attaches it to the
     * ViewAnimator.
     */
    public static final class ChartViews {
        public ChartViews(Context context) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            
            root = layoutInflater.inflate(R.layout.balance_chart_view, null, false);
            balanceChart = root.findViewById(R.id.balance_chart);
            assetsLegend = root.findViewById(R.id.assets_legend);
            debtLegend = root.findViewById(R.id.debt_legend);
            debtToAssetsLegend = root.findViewById(R.id.debt_to_assets_legend);
            assetsSwatch = root.findViewById(R.id.assets_rectangle);
            debtSwatch = root.findViewById(R.id.debt_rectangle);
            debtToAssetsSwatch = root.findViewById(R.id.debt_to_assets_rectangle);
        }
        public final View root, assetsLegend, debtLegend, debtToAssetsLegend, assetsSwatch, debtSwatch, debtToAssetsSwatch;
        public final CombinedChart balanceChart;
        /**
         * Set once when the chart is first built and kept even while removed from the chart, so a
         * legend toggle can add the same instance back.
         */
        public BarDataSet assetsDataSet, debtDataSet;
        /**
         * Null when no period had a positive debt-to-assets ratio.
         */
        public LineDataSet debtToAssetsDataSet;
        public BarData combinedBarData;
        public LineData lineData;
    }

    /**
     * The single content holder. It caches one ChartViews per period for its lifetime; a newly
     * created holder starts with an empty cache and rebuilds charts on demand.
     */
    public final class LoadedHolder extends RecyclerView.ViewHolder {
        public final EnumMap<Period, ChartViews> periodCharts = new EnumMap<>(Period.class);
        public final ViewAnimator chartAnimator;
        public final View loadingView, failedView;
        /**
         * Null until the first LOADED bind; afterwards it is the period last shown, for the
         * slide-direction choice.
         */
        public Period selectedPeriod = null;

        private BalanceChartAdapter outer() {
            return BalanceChartAdapter.this;
        }

        public LoadedHolder(View itemView) {
            super(itemView);

            chartAnimator = itemView.findViewById(R.id.chart_loaded_view_animator);
            // The first chart added is shown at once without an in animation.
            chartAnimator.setAnimateFirstView(false);
            loadingView = itemView.findViewById(R.id.chart_loading_linear_layout);
            failedView = itemView.findViewById(R.id.chart_failed_linear_layout);
            final TextView tapToRetryTextView = failedView.findViewById(R.id.chart_tap_to_retry_text_view);
            GuiUtils.setTypefaceRecursive(failedView, GuiUtils.robotoLight);
            
            // The failed subview inside the content item retries the same way as the section's own
            // failed layout.
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryBalanceSheet();
                }
            });

            // Tapping scales the retry text through ScaleTouchListener while the click listener
            // above starts the retry.
            final ScaleTouchListener scaleTouchListener = new ScaleTouchListener(tapToRetryTextView);
            failedView.setOnTouchListener(scaleTouchListener);
            failedView.setEnabled(true);
            failedView.setClickable(true);
            
            final TabLayout periodTabLayout = itemView.findViewById(R.id.period_tab_layout);
            
            final TextView titleTextView = itemView.findViewById(R.id.title_text_view);
            final View customLegendView = itemView.findViewById(R.id.custom_legend);
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(customLegendView, GuiUtils.robotoRegular);
            
            final Button detailButton = itemView.findViewById(R.id.detail_button);
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(outerAdapter().fragment.getActivity(), StatementFragmentActivity.class);
                    intent.putExtra("INTENT_EXTRA_STOCK_INFO", outerAdapter().stockInfo);
                    intent.putExtra("INTENT_EXTRA_TYPE", (Parcelable) Type.BalanceSheet);
                    outerAdapter().fragment.startActivity(intent);
                }
            });
            
            // The tab is selected before the listener is added, so the initial selection does not
            // fire onTabSelected and does not restart a loader when the holder is created.
            final Period selectedPeriod = JStockApplication.instance.options.getSelectedFinancePeriod(Type.BalanceSheet);
            
            // Clamps the stored period's ordinal into the tab range. For example, with 2 tabs and
            // ordinal 3, min(1, 3) = 1, so the last tab is chosen.
            final int index = Math.max(0, Math.min(periodTabLayout.getTabCount() - 1, selectedPeriod.ordinal()));
            periodTabLayout.getTabAt(index).select();
            periodTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
                
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    final int position = tab.getPosition();
                    // Tab position maps straight to a Period by ordinal, so tab order must match
                    // the Period declaration order.
                    final Period p = Period.values()[position];
                    JStockApplication.instance.options.setSelectedFinancePeriod(Type.BalanceSheet, p);
                    // Show the cached data right away, or start loading the selected period.
                    if (fragment.detailedStockData.balanceSheetResults.containsKey(p)) {
                        fragment.balanceSheetState.setState(Section.State.LOADED);
                    } else {
                        fragment.balanceSheetState.setState(Section.State.LOADING);
                        fragment.restartBalanceSheetLoader(p);
                    }
                    // The refresh re-binds the item; that bind either draws the cached or new
                    // chart or shows the loading view.
                    fragment.adapter.refreshSection(fragment.balanceSheetState);
                }
            });
        }
        
        /**
         * Returns the same enclosing adapter as outer().
         */
        private final BalanceChartAdapter outerAdapter() {
            return BalanceChartAdapter.this;
        }

        /**
         * Flips one series' stored visibility for one period, then refreshes this section. The
         * next bind's reconcile blocks add or remove the data set and recolour its swatch.
         */
        public static void toggleLegend(LoadedHolder holder, ChartLegend legend, Period period) {
            final JStockOptions options = JStockApplication.instance.options;
            options.setFinanceChartLegendVisible(legend, period, !options.isFinanceChartLegendVisible(legend, period));
            
            final BalanceChartAdapter adapter = holder.outer();
            adapter.fragment.adapter.refreshSection(adapter);
        }
    }

    /**
     * Holder for the section's failed layout, with the whole retry row clickable and its text
     * scaling on touch.
     */
    public final class RetryHolder extends RecyclerView.ViewHolder {
        public RetryHolder(View itemView) {
            super(itemView);

            GuiUtils.setTypefaceRecursive(itemView, GuiUtils.robotoLight);

            final View textView = itemView.findViewById(R.id.tap_to_retry_text_view);
            final View linearLayout = itemView.findViewById(R.id.tap_to_retry_linear_layout);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryBalanceSheet();
                }
            });

            final ScaleTouchListener scaleTouchListener = new ScaleTouchListener(textView);
            linearLayout.setOnTouchListener(scaleTouchListener);
        }
    }

    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, since that class keeps mutable state
     * while formatting. Dates are formatted in the default locale and time zone.
     */
    public static final ThreadLocal<DateFormat> MONTH_YEAR_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat("MM/yyyy");
        }
    };
    /**
     * Used for every period other than Quarterly, giving year-only labels.
     */
    public static final ThreadLocal<DateFormat> YEAR_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            return new SimpleDateFormat("yyyy");
        }
    };
}
