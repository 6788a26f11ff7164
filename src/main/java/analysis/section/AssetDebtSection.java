/*
 * Renders one stock's balance-sheet bar chart as a single card in a sectioned RecyclerView, with
 * three text rows and a share button. The constructor resolves theme colors, a tick icon and the
 * animation length once into final fields. The holder reads those fields to paint the legend
 * swatches, and the bind step reads them to color the bars and labels. Binding waits for the
 * fragment's valuationData. A holder's chart is configured only on its first bind, while the entry
 * animation plays once per fragment, tracked through isChartAnimated and markChartAnimated.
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

import financials.RevenueStatement;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class AssetDebtSection extends Section {
    /**
     * Source of valuationData at bind time, of the context and the animation flags, and handed to
     * the share builder.
     */
    public final AnalysisFragment analysisFragment;
    public final StockInfo stockInfo;

    private static SectionParameters createConfig() {
        // Only the content layout shows data; the loading, failed and empty states all inflate the
        // same empty_section layout.
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.asset_debt_item_section);
        // Placeholder layouts for the other section states.
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    public AssetDebtSection(
            @NonNull AnalysisFragment analysisFragment,
            @NonNull StockInfo stockInfo) {
        super(createConfig());
        this.analysisFragment = analysisFragment;
        this.stockInfo = stockInfo;
        // requireContext throws when the fragment is not attached, so the section must be created
        // while the fragment is attached.
        Context context = analysisFragment.requireContext();
        Resources.Theme theme = context.getTheme();
        // One TypedValue is reused for every lookup, and each resolveAttribute call overwrites it.
        // Each field must therefore be read right after its own call, before the next lookup.
        // Passing true follows attribute references to the final value.
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.financialChartLegendDisableColor, typedValue, true);
        legendDisableColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor1, typedValue, true);
        chartColor1 = typedValue.data;
        theme.resolveAttribute(R.attr.financialChartTextColor1, typedValue, true);
        chartTextColor1 = typedValue.data;
        theme.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        chartColor2 = typedValue.data;
        theme.resolveAttribute(R.attr.financialChartColor3, typedValue, true);
        chartColor3 = typedValue.data;
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        secondaryTextColor = typedValue.data;
        // A fully transparent background lets the card behind show through the chart.
        chartBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent);

        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        // The icon comes from resourceId rather than data because it is used later as a drawable
        // id in setCompoundDrawablesWithIntrinsicBounds.
        tickIcon = typedValue.resourceId;
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        // Platform medium animation duration in milliseconds, later passed to animateY.
        mediumAnimTime = context.getResources()
                .getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public final int getContentItemsTotal() {
        // The whole card is exactly one content row of this section.
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new AssetDebtHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because getItemViewHolder creates only AssetDebtHolder instances for this
        // section's items.
        AssetDebtHolder assetDebtHolder = (AssetDebtHolder)viewHolder;
        AssetDebtSection assetDebtSection = assetDebtHolder.getOuter();
        RevenueStatement revenueStatement = assetDebtSection.analysisFragment.valuationData;
        // Until the fragment has valuation data the holder is left untouched, and its chart stays
        // null until a later bind.
        if (revenueStatement == null) {
            return;
        }

        // The title embeds the current month and year and is also stored in shareText, so the
        // share button posts the same text that is shown.
        assetDebtHolder.shareText =
                assetDebtSection.analysisFragment.requireContext()
                        .getString(R.string.asset_vs_debt_title, DateFormats.currentMonthYear());
        assetDebtHolder.titleView.setText(assetDebtHolder.shareText);

        // chart is null only on this holder's first bind, so data and styling are set once and a
        // rebound holder keeps its first chart.
        if (assetDebtHolder.chart == null) {
            assetDebtHolder.chart = assetDebtHolder.rootView.findViewById(R.id.chart);

            List<BarEntry> entries = new ArrayList<>();

            CountryUtils.lastIndex();
            CountryUtils.lastIndex();
            CountryUtils.lastIndex();
            CountryUtils.lastIndex();

            float currentAssetValue = 0;
            float currentLiabilityValue = 0;
            float longTermLiabilityValue = 0;
            float totalDebtValue = 0;

            // X positions 1, 3, 4 and 5 leave slot 2 empty, which sets the first bar apart from
            // the other three. Entry order also fixes the color order below.
            entries.add(new BarEntry(1.0f, currentAssetValue));
            entries.add(new BarEntry(3.0f, currentLiabilityValue));
            entries.add(new BarEntry(4.0f, longTermLiabilityValue));
            entries.add(new BarEntry(5.0f, totalDebtValue));

            BarDataSet barDataSet = new BarDataSet(entries, "");
            barDataSet.setValueFormatter(new LargeValueFormatter());
            barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            // Colors apply by entry index: x 1 gets legendDisableColor, 3 gets chartColor1, 4 gets
            // chartColor2 and 5 gets chartColor3. The holder's legend swatches use the same order,
            // so both must change together.
            barDataSet.setColors(assetDebtSection.legendDisableColor, assetDebtSection.chartColor1, assetDebtSection.chartColor2, assetDebtSection.chartColor3);

            {
                // Value labels follow the same index order, except that the second bar's label
                // uses chartTextColor1 instead of chartColor1.
                List<Integer> colors = new ArrayList<>();
                colors.add(assetDebtSection.legendDisableColor);
                colors.add(assetDebtSection.chartTextColor1);
                colors.add(assetDebtSection.chartColor2);
                colors.add(assetDebtSection.chartColor3);
                barDataSet.setValueTextColors(colors);
            }

            BarData barData = new BarData(barDataSet);
            barData.setValueTextSize(12f);
            barData.setValueTypeface(GuiUtils.robotoRegular);
            // Bar width is in x-axis units, so bars 0.7 wide on a 1-unit spacing leave a 0.3 gap
            // between the bars at 3, 4 and 5.
            barData.setBarWidth(0.7f);

            assetDebtHolder.chart.setData(barData);
            assetDebtHolder.chart.getDescription().setEnabled(false);
            assetDebtHolder.chart.setBackgroundColor(assetDebtSection.chartBackgroundColor);
            assetDebtHolder.chart.setDrawGridBackground(false);
            assetDebtHolder.chart.setDrawBarShadow(false);
            assetDebtHolder.chart.setDoubleTapToZoomEnabled(false);
            assetDebtHolder.chart.setPinchZoom(false);
            assetDebtHolder.chart.setScaleEnabled(false);
            assetDebtHolder.chart.setHighlightPerDragEnabled(false);
            assetDebtHolder.chart.setHighlightPerTapEnabled(false);
            assetDebtHolder.chart.getLegend().setEnabled(false);

            // Only the right axis is shown, matching the dataset's RIGHT dependency, so its range
            // drives the value labels.
            assetDebtHolder.chart.getAxisLeft().setEnabled(false);

            YAxis rightAxis = assetDebtHolder.chart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightAxis.setTextSize(12);
            rightAxis.setTextColor(assetDebtSection.secondaryTextColor);
            rightAxis.setTypeface(GuiUtils.robotoLight);
            rightAxis.setDrawLabels(true);
            rightAxis.setValueFormatter(new LargeValueFormatter());

            {
                // Draws a solid line at value 0 as the baseline. The right axis gets no fixed
                // minimum here, so negative values can extend below this line.
                final LimitLine ll = new LimitLine(0);
                ll.setLineColor(assetDebtSection.legendDisableColor);
                ll.setLineWidth(1f);
                ll.disableDashedLine();
                rightAxis.addLimitLine(ll);
            }

            AxisBase xAxis = assetDebtHolder.chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAxisMinimum(0);
            xAxis.setGranularity(1f);
            xAxis.setDrawLabels(false);

            // This replaces the earlier minimum of 0 with xMin 1 - 1 = 0, and sets the maximum to
            // xMax 5 + 1.5 = 6.5. The right side gets half a unit more room than the left.
            xAxis.setAxisMinimum(barData.getXMin() - 1);
            xAxis.setAxisMaximum(barData.getXMax() + 1.5f);
        }

        {
            // The first bind in a fragment animates the bars upward and records that, so scrolling
            // back does not replay it. Later binds only invalidate to redraw.
            if (!assetDebtSection.analysisFragment.isChartAnimated(ChartType.AssetDebt)) {
                assetDebtSection.analysisFragment.markChartAnimated(ChartType.AssetDebt);
                assetDebtHolder.chart.animateY(assetDebtSection.mediumAnimTime);
            } else {
                assetDebtHolder.chart.invalidate();
            }
        }

        {
            // Each row's text comes from a MissingData helper keyed by the stock code and the
            // statement. All three rows get the tick icon at the start and no other icon.
            String currentLiability = MissingData.missingValuation(assetDebtSection.stockInfo.code, revenueStatement).text;
            assetDebtHolder.currentLiabilityView.setText(currentLiability);
            assetDebtHolder.currentLiabilityView.setCompoundDrawablesWithIntrinsicBounds(
                    assetDebtSection.tickIcon, 0, 0, 0);
        }

        {
            String longTermLiability = MissingData.missingRatio(assetDebtSection.stockInfo.code, revenueStatement).text;
            assetDebtHolder.longTermLiabilityView.setText(longTermLiability);
            assetDebtHolder.longTermLiabilityView.setCompoundDrawablesWithIntrinsicBounds(
                    assetDebtSection.tickIcon, 0, 0, 0);
        }

        {
            String totalDebtGrowth = MissingData.missingGrowth(assetDebtSection.stockInfo.code, revenueStatement).text;
            assetDebtHolder.totalDebtView.setText(totalDebtGrowth);
            assetDebtHolder.totalDebtView.setCompoundDrawablesWithIntrinsicBounds(
                    assetDebtSection.tickIcon, 0, 0, 0);
        }
    }

    /**
     * Finds and styles the row's views once per inflated view. It is an inner class so it can read
     * the section's colors, fragment and stock.
     */
    public final class AssetDebtHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView titleView;

        public final TextView currentLiabilityView;
        public final TextView longTermLiabilityView;
        public final TextView totalDebtView;

        /**
         * Assigned lazily on the first bind rather than here.
         */
        public BarChart chart;
        // Used for social share.
        public String shareText = "";

        public AssetDebtHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.title_text_view);

            currentLiabilityView = itemView.findViewById(R.id.current_liability_text_view);
            longTermLiabilityView = itemView.findViewById(R.id.long_term_liability_text_view);
            totalDebtView = itemView.findViewById(R.id.total_debt_text_view);

            // The tag view is only styled and not kept in a field.
            final TextView tagView = itemView.findViewById(R.id.tag_text_view);

            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(currentLiabilityView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(longTermLiabilityView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(totalDebtView, GuiUtils.robotoRegular);

            final View legendLayout = itemView.findViewById(R.id.legend_layout);

            final View currentAssetRectangle = itemView.findViewById(R.id.current_asset_rectangle);
            final View currentLiabilityRectangle = itemView.findViewById(R.id.current_liability_rectangle);
            final View totalLiabilityRectangle = itemView.findViewById(R.id.long_term_liability_rectangle);
            final View totalDebtRectangle = itemView.findViewById(R.id.total_debt_rectangle);

            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);

            // Swatch colors mirror the bar color order set in onBindItemViewHolder.
            currentAssetRectangle.setBackgroundColor(getOuter().legendDisableColor);
            currentLiabilityRectangle.setBackgroundColor(getOuter().chartColor1);
            totalLiabilityRectangle.setBackgroundColor(getOuter().chartColor2);
            totalDebtRectangle.setBackgroundColor(getOuter().chartColor3);

            // The click reads shareText at click time, so it shares the title from the latest
            // bind, or an empty string if the holder was never bound. The analytics event is
            // logged after the share call, with the stock code.
            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShareImageBuilder(
                            getOuter().analysisFragment.requireContext(), rootView, getOuter().stockInfo.code, shareText).share();
                    GuiUtils.logAnalyticsEvent("AssetDebtSection", "share", getOuter().stockInfo.code.toString());
                }
            });
        }

        final AssetDebtSection getOuter() {
            return AssetDebtSection.this;
        }
    }

    /**
     * Set once in the constructor. Holders are created only after construction, so they always see
     * these final values.
     */
    public final int legendDisableColor;
    public final int chartColor1;
    public final int chartTextColor1;
    public final int chartColor2;
    public final int chartColor3;
    public final int secondaryTextColor;
    public final int chartBackgroundColor;
    public final int tickIcon;
    public final int mediumAnimTime;
}
