/*
 * Renders one card in a sectioned RecyclerView: a two-bar chart, a title with the current month
 * and year, and a status line, filled once the fragment's healthData is present. The constructor
 * resolves theme colours, an icon and an animation duration a single time, and both the bind
 * method and the inner holder read those fields. Binding configures the BarChart only on a
 * holder's first bind. It asks the fragment whether this chart type has already animated, so the
 * grow-in plays once per fragment. The holder keeps the current title so its share button can
 * caption the captured card image.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import androidx.core.content.ContextCompat;

public final class DepositLiabilitySection extends Section {

    /**
     * Owning fragment; it supplies the context, the healthData readiness check and the record of
     * which charts have already animated.
     */
    public final AnalysisFragment fragment;
    public final StockInfo stockInfo;

    /**
     * Resolved in the constructor; the same pair colours the bars, the bar value labels and the
     * legend rectangles, so each swatch matches its bar.
     */
    public final int depositColor;
    public final int liabilityColor;
    public final int axisTextColor;
    public final int backgroundColor;
    /**
     * Read from the shared TypedValue after the last theme lookup, which is the crossIcon
     * attribute, and drawn at the left of the status text.
     */
    public final int iconResId;
    /**
     * Duration in milliseconds of the Y-axis grow-in animation, taken from the platform's medium
     * animation time.
     */
    public final int animationDuration;

    /**
     * Loading, failed and empty states all inflate empty_section, so any non-content state shows
     * the same blank view.
     */
    private static SectionParameters buildConfig(int layout) {
        final SectionParameters.Builder builder = new SectionParameters.Builder(layout);
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    public DepositLiabilitySection(AnalysisFragment fragment, StockInfo stockInfo) {
        super(buildConfig(R.layout.deposit_liability_item_section));

        this.fragment = fragment;
        this.stockInfo = stockInfo;

        // requireContext throws if the fragment is not attached, so the section must be built
        // while the fragment has a context.
        final Context context = fragment.requireContext();
        final Resources.Theme theme = context.getTheme();

        // This single TypedValue is reused by every later resolveAttribute call, so each colour is
        // copied into its field before the next lookup overwrites it.
        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartLegendDisableColor, true);
        this.depositColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        this.liabilityColor = typedValue.data;

        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        this.axisTextColor = typedValue.data;

        // A transparent background lets the card behind the chart show through.
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent);

        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);

        this.iconResId = typedValue.resourceId;

        this.animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * The section always contributes exactly one content row, the chart card.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DepositLiabilityHolder(view);
    }

    /**
     * Fills the card in a fixed order: title, one-time chart setup for this holder, the
     * animate-or-redraw choice, then the status text.
     */
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        DepositLiabilitySection.DepositLiabilityHolder holder = (DepositLiabilitySection.DepositLiabilityHolder)holder_;

        // Until healthData is loaded the bind returns at once, leaving the views as they were
        // inflated or last bound.
        if (holder.getOuter().fragment.healthData == null) {
            return;
        }

        {
            // The formatted title is also stored on the holder, because the share button reads
            // holder.title when tapped rather than the text view.
            final String month = DateFormats.currentMonthYear();
            holder.title = fragment.requireContext().getString(R.string.deposit_liability_title, month);
            holder.titleView.setText(holder.title);
        }

        // Setup runs only while the holder has no chart; a recycled holder keeps its configured
        // chart and goes straight to the animation step.
        if (holder.chart == null) {
            holder.chart = holder.rootView.findViewById(R.id.chart);

            CountryUtils.ensureLoaded();
            CountryUtils.ensureLoaded();

            // Two bars at x 1.4 and 2.4, both with y 0. With the bar width of 0.7 set below, they
            // span 1.05–1.75 and 2.05–2.75, leaving a 0.3 gap.
            final ArrayList<BarEntry> entries = new ArrayList<>();
            entries.add(new BarEntry(1.4f, 0));
            entries.add(new BarEntry(2.4f, 0));

            final BarDataSet depositLiabilities = new BarDataSet(entries, "");
            depositLiabilities.setValueFormatter(new LargeValueFormatter());
            depositLiabilities.setAxisDependency(YAxis.AxisDependency.RIGHT);
            // With two colours, the data set assigns colours by entry index in turn, so the first
            // bar gets depositColor and the second gets liabilityColor; the value text colours
            // follow the same order.
            depositLiabilities.setColors(depositColor, liabilityColor);
            depositLiabilities.setValueTextColors(new ArrayList<>(Arrays.asList(depositColor, liabilityColor)));

            final BarData data = new BarData(depositLiabilities);
            data.setValueTextSize(12f);
            data.setValueTypeface(GuiUtils.robotoRegular);
            data.setBarWidth(0.7f);

            // Data is attached before the axes are configured because the x-axis maximum below is
            // derived from data.getXMax().
            holder.chart.setData(data);

            holder.chart.getDescription().setEnabled(false);

            holder.chart.setBackgroundColor(backgroundColor);
            holder.chart.setDrawGridBackground(false);
            holder.chart.setDrawBarShadow(false);
            // Zoom, scale and highlight gestures are all turned off, so the chart reacts to no
            // touches and the list scrolls undisturbed.
            holder.chart.setDoubleTapToZoomEnabled(false);
            holder.chart.setPinchZoom(false);
            holder.chart.setScaleEnabled(false);
            holder.chart.setHighlightPerDragEnabled(false);
            holder.chart.setHighlightPerTapEnabled(false);

            holder.chart.getLegend().setEnabled(false);

            // Only the right axis is shown, matching the data set's RIGHT axis dependency; its
            // labels are drawn inside the chart area.
            holder.chart.getAxisLeft().setEnabled(false);

            final YAxis rightAxis = holder.chart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightAxis.setTextSize(12f);
            rightAxis.setTextColor(axisTextColor);
            rightAxis.setTypeface(GuiUtils.robotoLight);
            rightAxis.setDrawLabels(true);
            rightAxis.setValueFormatter(new LargeValueFormatter());
            // A minimum of 0 anchors the bars at zero instead of letting the axis start at the
            // smallest value.
            rightAxis.setAxisMinimum(0.0f);

            final AxisBase xAxis = holder.chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setGranularity(1f);
            xAxis.setDrawLabels(false);
            // The x range runs from 0 to xMax + 1.5; with the entries above that is 0 to 3.9,
            // leaving room on both sides of the bars.
            xAxis.setAxisMinimum(0.0f);
            xAxis.setAxisMaximum(data.getXMax() + 1.5f);
        }

        // Marking before animating means only the first bind for this chart type animates; later
        // binds, for example after scrolling back, just redraw with invalidate.
        if (!fragment.isChartAnimated(ChartType.DepositLiability)) {
            fragment.markChartAnimated(ChartType.DepositLiability);
            holder.chart.animateY(animationDuration);
        } else {
            holder.chart.invalidate();
        }

        {
            final Code code = holder.getOuter().stockInfo.code;
            int defaultValue = MissingData.DEFAULT_VALUE;

            if (code != null) {
                code.toString();
            }

            // The status line shows the data_not_available string with iconResId at its left.
            final MissingData.Message missingData = new MissingData.Message(JStockApplication.instance.getString(R.string.data_not_available));
            holder.valueView.setText(missingData.text);
            holder.valueView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    /**
     * Holds the card's views. The chart field starts null and is set on first bind, which is how
     * onBindItemViewHolder tells a fresh holder from a configured one.
     */
    public final class DepositLiabilityHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleView;
        public final TextView valueView;

        public BarChart chart;

        /**
         * Caption passed to the share image; it stays empty until a bind runs with data present.
         */
        public String title = "";

        public DepositLiabilityHolder(View view) {
            super(view);
            this.rootView = view;

            this.titleView = view.findViewById(R.id.title_text_view);
            this.valueView = view.findViewById(R.id.deposit_liability_text_view);

            final TextView tagView = view.findViewById(R.id.tag_text_view);

            // Fonts are applied once here rather than on every bind, since these views live as
            // long as the holder.
            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(this.titleView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.valueView, GuiUtils.robotoRegular);

            final View legendLayout = view.findViewById(R.id.legend_layout);
            final View depositRectangle = view.findViewById(R.id.deposit_rectangle);
            final View liabilityRectangle = view.findViewById(R.id.liability_rectangle);

            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);

            // Legend swatches use the same colours as the bars, so each rectangle identifies its
            // bar.
            depositRectangle.setBackgroundColor(depositColor);
            liabilityRectangle.setBackgroundColor(liabilityColor);

            view.findViewById(R.id.share_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sharing captures rootView together with the stock code and the title
                            // set during bind, then logs an analytics event keyed by the code's
                            // string form.
                            new ShareImageBuilder(getOuter().fragment.requireContext(), rootView, getOuter().stockInfo.code, title).share();
                            GuiUtils.logAnalyticsEvent("DepositLiabilitySection", "share", getOuter().stockInfo.code.toString());
                        }
                    });
        }

        /**
         * Lets the anonymous click listener reach the enclosing section's fragment and stockInfo
         * by name.
         */
        private DepositLiabilitySection getOuter() {
            return DepositLiabilitySection.this;
        }
    }
}
