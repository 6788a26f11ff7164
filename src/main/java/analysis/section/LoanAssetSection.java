/*
 * Shows one card in a sectioned RecyclerView: a two-bar chart drawn against the right axis, a
 * dated title, a status text with an icon, and a share button. The constructor resolves theme
 * colors, an icon and an animation duration once, and every view holder reuses them. Binding reads
 * healthData from the owning fragment and does nothing while it is null, so that data must be
 * stored on the fragment before a bind can fill the card. The chart is configured only on a
 * holder's first bind that finds data; later binds only animate or redraw it.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import app.format.CompactNumberFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public final class LoanAssetSection extends Section {

    public final AnalysisFragment fragment;
    /**
     * Loan bars use the disabled-legend theme color and asset bars use the second chart color. The
     * legend rectangles take the same two values, so the legend always matches the bars.
     */
    public final int loanColor;
    public final int assetColor;

    public final StockInfo stockInfo;
    /**
     * textColor colors the right-axis labels; backgroundColor is the transparent system color, so
     * the card's own background shows through the chart.
     */
    public final int textColor;
    public final int backgroundColor;
    public final int animDuration;

    /**
     * Drawable placed to the left of the value text. crossIcon is resolved last into the shared
     * TypedValue, so this holds that attribute's resource id.
     */
    public final int iconResId;

    public LoanAssetSection(AnalysisFragment fragment, StockInfo stockInfo) {
        super(createConfig());
        this.fragment = fragment;
        this.stockInfo = stockInfo;

        final Context context = fragment.requireContext();
        final Resources.Theme t = context.getTheme();
        // Every later resolveAttribute call writes into this one TypedValue, so each field has to
        // be read before the next call overwrites it.
        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(t, R.attr.financialChartLegendDisableColor, true);
        this.loanColor = typedValue.data;
        t.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        this.assetColor = typedValue.data;
        t.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        this.textColor = typedValue.data;
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);

        t.resolveAttribute(R.attr.tickIcon, typedValue, true);
        t.resolveAttribute(R.attr.crossIcon, typedValue, true);
        this.iconResId = typedValue.resourceId;

        // The system's medium animation time in milliseconds, used for the first animateY of this
        // chart.
        this.animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Header, footer and loading views all use the same empty_section layout, so the only distinct
     * view is the item layout.
     */
    private static SectionParameters createConfig() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.loan_asset_item_section);
        builder.headerResourceId = R.layout.empty_section;
        builder.footerResourceId = R.layout.empty_section;
        builder.loadingResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    @Override
    public int getContentItemsTotal() {
        // The section always holds exactly one item: the card itself.
        return 1;
    }

    /**
     * An inner, non-static class, so it reads the section's colors directly and section() can
     * return the enclosing instance.
     */
    public final class LoanAssetViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView valueView;
        public final View itemView;
        /**
         * Starts empty and is set on each bind that finds data. The share button reads it at click
         * time, so sharing before such a bind passes an empty title.
         */
        public String title = "";
        /**
         * Stays null until the first bind that finds data. This null check limits chart setup to
         * once per holder.
         */
        public BarChart chart;

        public LoanAssetViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.titleView = itemView.findViewById(R.id.title_text_view);
            this.valueView = itemView.findViewById(R.id.loan_asset_text_view);

            {
                final TextView tagView = itemView.findViewById(R.id.tag_text_view);
                GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            }
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(valueView, GuiUtils.robotoRegular);
            final View legendLayout = itemView.findViewById(R.id.legend_layout);
            final View loanRectangle = itemView.findViewById(R.id.loan_rectangle);
            final View assetRectangle = itemView.findViewById(R.id.asset_rectangle);

            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);
            loanRectangle.setBackgroundColor(loanColor);
            assetRectangle.setBackgroundColor(assetColor);

            // Each click passes the context, the whole item view, the stock code and the current
            // title to ShareImageBuilder, then logs a share event under this section's name.
            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareImageBuilder(section().fragment.requireContext(), itemView, section().stockInfo.code, title).share();
                    GuiUtils.logAnalyticsEvent("LoanAssetSection", "share", section().stockInfo.code.toString());
                }
            });
        }

        final LoanAssetSection section() {
            return LoanAssetSection.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new LoanAssetViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // The cast holds because getItemViewHolder only ever creates LoanAssetViewHolder for this
        // section.
        final LoanAssetViewHolder holder = (LoanAssetViewHolder)holder_;
        final LoanAssetSection section = holder.section();

        final financials.EarningsStatement healthData = section.fragment.healthData;

        // With no data yet, the title, chart and value text are left as they are; a later bind
        // after the data arrives fills them.
        if (healthData == null) {
            return;
        }

        // The title string resource is formatted with the current month and year from DateFormats,
        // and the title is stored for sharing.
        holder.title = fragment.requireContext().getString(R.string.net_loan_asset_title, DateFormats.currentMonthYear());
        holder.titleView.setText(holder.title);

        if(holder.chart == null) {

            holder.chart = holder.itemView.findViewById(R.id.chart);

            CountryUtils.getCountry();
            CountryUtils.getCountry();

            final float barWidth = 0.7f;

            // Two bars at x 1.4 and 2.4 with width 0.7, so the loan bar spans 1.05 to 1.75 and the
            // asset bar spans 2.05 to 2.75. Both start at height 0.
            final ArrayList<BarEntry> values = new ArrayList<>();
            values.add(new BarEntry(1.4f, 0.0f));
            values.add(new BarEntry(2.4f, 0.0f));

            final BarDataSet dataSet = new BarDataSet(values, "");
            dataSet.setValueFormatter(new CompactNumberFormatter());
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            // Colors are applied by entry order: the first entry gets loanColor and the second
            // gets assetColor, for both the bars and their value labels.
            dataSet.setColors(loanColor, assetColor);
            dataSet.setValueTextColors(new ArrayList<>(Arrays.asList(loanColor, assetColor)));


            final BarData barData = new BarData(dataSet);
            barData.setValueTextSize(12.0f);
            barData.setValueTypeface(GuiUtils.robotoRegular);
            barData.setBarWidth(barWidth);

            holder.chart.setData(barData);
            holder.chart.getDescription().setEnabled(false);
            holder.chart.setBackgroundColor(backgroundColor);
            holder.chart.setDrawGridBackground(false);
            holder.chart.setDrawBarShadow(false);
            holder.chart.setDoubleTapToZoomEnabled(false);
            holder.chart.setPinchZoom(false);
            holder.chart.setScaleEnabled(false);

            holder.chart.setHighlightPerDragEnabled(false);
            holder.chart.setHighlightPerTapEnabled(false);

            holder.chart.getLegend().setEnabled(false);

            final YAxis leftYAxis = holder.chart.getAxisLeft();
            // Only the right axis is shown, matching the data set's RIGHT axis dependency.
            leftYAxis.setEnabled(false);

            final YAxis rightYAxis = holder.chart.getAxisRight();
            rightYAxis.setDrawGridLines(false);
            rightYAxis.setDrawAxisLine(false);
            // Labels are placed inside the chart area, so no extra margin is reserved for them.
            rightYAxis.setPosition((YAxis.YAxisLabelPosition.INSIDE_CHART));
            rightYAxis.setTextSize(12f);
            rightYAxis.setTextColor(textColor);
            rightYAxis.setTypeface(GuiUtils.robotoLight);
            rightYAxis.setDrawLabels(true);
            rightYAxis.setValueFormatter(new CompactNumberFormatter());

            // Pinning the minimum at 0 keeps bars rising from the baseline, even if every value is
            // 0.
            rightYAxis.setAxisMinimum(0.0f);

            final AxisBase xAxis = holder.chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setAxisMinimum(0.0f);
            xAxis.setGranularity(1f);

            xAxis.setDrawLabels(false);

            // getXMax() is 2.4 here, so the x range is 0 to 3.9. This leaves about 1.05 of space
            // before the first bar and 1.15 after the last.
            xAxis.setAxisMaximum(barData.getXMax() + 1.5f);
        }

        final ChartType chartType = ChartType.LoanAsset;
        // The fragment records per ChartType whether this chart has animated. Only the first bind
        // animates; later binds, including rebinds after scrolling, just redraw.
        if (!section.fragment.isChartAnimated(chartType)) {
            section.fragment.markChartAnimated(chartType);
            holder.chart.animateY(section.animDuration);
        } else {
            holder.chart.invalidate();
        }

        // The value text and the left icon are set on every bind that finds data, so a recycled
        // holder gets them again.
        final String value = MissingData.missingHealth(section.stockInfo.code, healthData).text;
        holder.valueView.setText(value);
        holder.valueView.setCompoundDrawablesWithIntrinsicBounds(section.iconResId, 0, 0, 0);
    }
}
