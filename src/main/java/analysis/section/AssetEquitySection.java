/*
 * Renders a two-bar chart for one stock as a single card in a sectioned RecyclerView, plus one
 * text row and a share button. The constructor resolves two bar colors, a text color, a tick icon
 * and the animation length into final fields. The holder uses those fields for its legend
 * swatches, and the bind step uses them for the bars. Binding waits for the fragment's healthData.
 * The chart is configured on a holder's first bind only, and its animation plays once per fragment
 * through isChartAnimated and markChartAnimated.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import financials.EarningsStatement;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class AssetEquitySection extends Section {
    public final AnalysisFragment analysisFragment;
    public final StockInfo stockInfo;

    private static SectionParameters createConfig() {
        // The loading, failed and empty states all share the empty_section layout; only the
        // content layout shows data.
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.asset_equity_item_section);
        // Placeholder layouts for the other section states.
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    public AssetEquitySection(
            @NonNull AnalysisFragment analysisFragment,
            @NonNull StockInfo stockInfo) {
        super(createConfig());
        this.analysisFragment = analysisFragment;
        this.stockInfo = stockInfo;
        // requireContext throws if the fragment is detached, so the section has to be built while
        // the fragment is attached.
        Context context = analysisFragment.requireContext();
        Resources.Theme theme = context.getTheme();
        // The shared TypedValue is overwritten by each resolveAttribute call, so every field is
        // read immediately after its own lookup. Passing true resolves references to the final
        // value.
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.financialChartLegendDisableColor, typedValue, true);
        legendDisableColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        chartColor2 = typedValue.data;
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        secondaryTextColor = typedValue.data;
        chartBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent);

        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        // The icon is read as a resourceId because it is later used as a drawable id.
        tickIcon = typedValue.resourceId;
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        mediumAnimTime = context.getResources()
                .getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public final int getContentItemsTotal() {
        // The card is one content row.
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new AssetEquityHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Safe to cast because getItemViewHolder only ever returns AssetEquityHolder here.
        AssetEquityHolder assetEquityHolder = (AssetEquityHolder)viewHolder;
        AssetEquitySection assetEquitySection = assetEquityHolder.getOuter();

        final EarningsStatement healthData = assetEquitySection.analysisFragment.healthData;
        // Without health data the method returns, leaving the title unset and the chart null until
        // a later bind.
        if (healthData == null) {
            return;
        }

        // The title carries the current month and year and doubles as the share text.
        assetEquityHolder.shareText =
                assetEquitySection.analysisFragment.requireContext()
                        .getString(R.string.leverage_title, DateFormats.currentMonthYear());
        assetEquityHolder.titleView.setText(assetEquityHolder.shareText);

        // Chart setup runs only when this holder has no chart yet, so a rebound or recycled holder
        // keeps its first data.
        if (assetEquityHolder.chart == null) {
            assetEquityHolder.chart = assetEquityHolder.rootView.findViewById(R.id.chart);

            List<BarEntry> entries = new ArrayList<>();

            CountryUtils.lastIndex();
            CountryUtils.lastIndex();

            float assetValue = 0;

            // Two bars sit at x 1.4 and 2.4, one unit apart. Entry order determines which color
            // each bar gets below.
            entries.add(new BarEntry(1.4f, assetValue));
            entries.add(new BarEntry(2.4f, assetValue));

            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setValueFormatter(new LargeValueFormatter());
            barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            // Colors are applied by entry index: the first bar gets legendDisableColor and the
            // second gets chartColor2, matching the holder's asset and equity swatches.
            barDataSet.setColors(assetEquitySection.legendDisableColor, assetEquitySection.chartColor2);

            {
                List<Integer> colors = new ArrayList<>();
                colors.add(assetEquitySection.legendDisableColor);
                colors.add(assetEquitySection.chartColor2);
                barDataSet.setValueTextColors(colors);
            }

            BarData barData = new BarData(barDataSet);
            barData.setValueTextSize(12f);
            barData.setValueTypeface(GuiUtils.robotoRegular);
            // With width 0.7 on 1-unit spacing, the two bars are separated by a 0.3 gap.
            barData.setBarWidth(0.7f);

            assetEquityHolder.chart.setData(barData);
            assetEquityHolder.chart.getDescription().setEnabled(false);
            assetEquityHolder.chart.setBackgroundColor(assetEquitySection.chartBackgroundColor);
            assetEquityHolder.chart.setDrawGridBackground(false);
            assetEquityHolder.chart.setDrawBarShadow(false);
            assetEquityHolder.chart.setDoubleTapToZoomEnabled(false);
            assetEquityHolder.chart.setPinchZoom(false);
            assetEquityHolder.chart.setScaleEnabled(false);
            assetEquityHolder.chart.setHighlightPerDragEnabled(false);
            assetEquityHolder.chart.setHighlightPerTapEnabled(false);
            assetEquityHolder.chart.getLegend().setEnabled(false);

            // Only the right axis is shown, matching the dataset's RIGHT dependency.
            assetEquityHolder.chart.getAxisLeft().setEnabled(false);

            YAxis rightAxis = assetEquityHolder.chart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightAxis.setTextSize(12);
            rightAxis.setTextColor(assetEquitySection.secondaryTextColor);
            rightAxis.setTypeface(GuiUtils.robotoLight);
            rightAxis.setDrawLabels(true);
            rightAxis.setValueFormatter(new LargeValueFormatter());

            {
                // Pins the value axis to start at 0, so the axis range always includes zero.
                rightAxis.setAxisMinimum(0);
            }

            AxisBase xAxis = assetEquityHolder.chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            // The minimum of 0 leaves 1.4 units before the first bar, and the maximum of xMax 2.4
            // + 1.5 = 3.9 leaves 1.5 units after the second.
            xAxis.setAxisMinimum(0);
            xAxis.setGranularity(1f);
            xAxis.setDrawLabels(false);

            xAxis.setAxisMaximum(barData.getXMax() + 1.5f);
        }

        {
            // Animates on the first bind in the fragment and records it; every later bind just
            // invalidates to redraw.
            if (!assetEquitySection.analysisFragment.isChartAnimated(ChartType.AssetEquity)) {
                assetEquitySection.analysisFragment.markChartAnimated(ChartType.AssetEquity);
                assetEquityHolder.chart.animateY(assetEquitySection.mediumAnimTime);
            } else {
                assetEquityHolder.chart.invalidate();
            }
        }

        {
            // The row text comes from MissingData keyed by stock code and health data, and it
            // always gets the tick icon at the start.
            String asset = MissingData.missingIncome(assetEquitySection.stockInfo.code, healthData).text;
            assetEquityHolder.assetEquityView.setText(asset);
            assetEquityHolder.assetEquityView.setCompoundDrawablesWithIntrinsicBounds(
                    assetEquitySection.tickIcon, 0, 0, 0);
        }
    }

    /**
     * Caches the card's views and styles them once per inflated view. It is an inner class so it
     * can read the section's colors and fragment.
     */
    public final class AssetEquityHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView titleView;

        public final TextView assetEquityView;

        /**
         * Assigned on the first successful bind, not here.
         */
        public BarChart chart;
        // Used for social share.
        public String shareText = "";

        public AssetEquityHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.title_text_view);

            assetEquityView = itemView.findViewById(R.id.asset_equity_text_view);

            final TextView tagView = itemView.findViewById(R.id.tag_text_view);

            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(assetEquityView, GuiUtils.robotoRegular);

            final View legendLayout = itemView.findViewById(R.id.legend_layout);

            final View assetRectangle = itemView.findViewById(R.id.asset_rectangle);
            final View equityRectangle = itemView.findViewById(R.id.equity_rectangle);

            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);

            // Swatch colors must stay in the same order as the bar colors set during binding.
            assetRectangle.setBackgroundColor(getOuter().legendDisableColor);
            equityRectangle.setBackgroundColor(getOuter().chartColor2);

            // shareText is read at click time, so the latest bound title is shared, or an empty
            // string if binding never got past the data check.
            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShareImageBuilder(
                            getOuter().analysisFragment.requireContext(), rootView, getOuter().stockInfo.code, shareText).share();
                    GuiUtils.logAnalyticsEvent("AssetEquitySection", "share", getOuter().stockInfo.code.toString());
                }
            });
        }

        final AssetEquitySection getOuter() {
            return AssetEquitySection.this;
        }
    }

    /**
     * Assigned once in the constructor, before any holder can exist.
     */
    public final int legendDisableColor;
    public final int chartColor2;
    public final int secondaryTextColor;
    public final int chartBackgroundColor;
    public final int tickIcon;
    public final int mediumAnimTime;
}
