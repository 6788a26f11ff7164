/*
 * Shows a single revenue chart card for one stock inside a sectioned RecyclerView. The constructor
 * resolves the chart colour from the fragment's theme and reads the animation duration before any
 * view holder exists. getItemViewHolder wraps each inflated card in RevenueViewHolder, which sets
 * the fonts and title and wires the share button to ShareImageBuilder. onBindItemViewHolder reads
 * the fragment's income data and its per-chart animation flag, so the chart animates only once per
 * fragment.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class RevenueSection extends Section {

    /**
     * Inner, non-static class, so its constructor and click listener read chartColor, fragment and
     * stockInfo from the owning section; the section constructor sets all three before the adapter
     * can ask for a holder.
     */
    public final class RevenueViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * Keeps the localised title so the share click can pass it to ShareImageBuilder as the
         * name in the share subject.
         */
        public String titleText = "";

        /**
         * Null until the first bind that finds income data; onBindItemViewHolder uses null versus
         * non-null to tell a first bind from a rebind.
         */
        public LineChart chart = null;

        public final View itemView;

        public final View rectangleView;
        public final View legendLayout;

        public RevenueViewHolder(View view) {
            super(view);
            itemView = view;

            TextView titleTextView = view.findViewById(R.id.title_text_view);
            TextView revenueTextView = view.findViewById(R.id.revenue_text_view);
            legendLayout = view.findViewById(R.id.legend_layout);
            rectangleView = view.findViewById(R.id.revenue_rectangle);

            TextView disclaimerTextView = view.findViewById(R.id.tag_text_view);

            GuiUtils.setTypefaceRecursive(disclaimerTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);

            // Read through the application instance rather than the view's context, so it comes
            // from the application's resources.
            titleText = org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.revenue_growth);
            titleTextView.setText(titleText);
            GuiUtils.setTypefaceRecursive(revenueTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);

            // Gives the rectangle the same theme colour the section resolved for its chart.
            rectangleView.setBackgroundColor(chartColor);

            final View shareButton = view.findViewById(R.id.share_button);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the whole item view, not just the chart, so the image shows the
                    // card as drawn; ShareImageBuilder calls toString on the code, so a null stock
                    // code fails there before the log call.
                    new ShareImageBuilder(fragment.requireContext(), itemView, getSection().stockInfo.code, titleText).share();
                    GuiUtils.logAnalyticsEvent("RevenueSection", "share", getSection().stockInfo.code.toString());
                }
            });
        }

        /**
         * Gives code that holds only the holder, such as the click listener and
         * onBindItemViewHolder, a handle on the owning section.
         */
        final RevenueSection getSection() {
            return RevenueSection.this;
        }

    }

    /**
     * ARGB colour taken from the data of the resolved financialChartColor3 theme attribute, once
     * per section.
     */
    public final int chartColor;

    public final AnalysisFragment fragment;

    public final StockInfo stockInfo;

    /**
     * Milliseconds from the platform's config_mediumAnimTime, used for the chart's Y-axis
     * animation.
     */
    public final int animationDuration;

    public RevenueSection(final AnalysisFragment fragment, final StockInfo stockInfo) {
        // sectionParameters is static because it must run before this instance's fields are set.
        super(sectionParameters());
        this.fragment = fragment;
        this.stockInfo = stockInfo;

        final Context context = fragment.requireContext();
        final Resources.Theme theme = context.getTheme();
        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor3, true);
        this.chartColor = typedValue.data;
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        ContextCompat.getColor(context, android.R.color.transparent);
        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        this.animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    private static SectionParameters sectionParameters() {
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.revenue_item_section);
        // Loading and failed states share the empty layout, so in either state the section shows
        // that placeholder instead of the chart card.
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new RevenueViewHolder(itemView);
    }

    @Override
    public final int getContentItemsTotal() {
        // The section holds exactly one content item, the chart card.
        return 1;
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast because getItemViewHolder creates only RevenueViewHolder for this section.
        final RevenueViewHolder revenueViewHolder = (RevenueViewHolder) holder;
        final RevenueSection revenueSection = revenueViewHolder.getSection();
        final AnalysisFragment fragment = revenueSection.fragment;

        // Without income data the card stays as inflated; only a later bind that finds data sets
        // up the chart.
        if (fragment.incomeData == null) {
            return;
        }

        // A cached chart means this holder was already bound once with data.
        if (null != revenueViewHolder.chart) {
            // The flag lives in the fragment under ChartType.Revenue, not in the holder, so a
            // recycled or recreated holder does not replay it: the first rebind animates the Y
            // axis and later ones only redraw.
            if (!fragment.isChartAnimated(ChartType.Revenue)) {
                fragment.markChartAnimated(ChartType.Revenue);
                revenueViewHolder.chart.animateY(revenueSection.animationDuration);
            } else {
                revenueViewHolder.chart.invalidate();
            }

            if (revenueSection.stockInfo.code != null) {
                revenueSection.stockInfo.code.toString();
            }
            throw null;
        }

        // First bind with data looks the chart up once and caches it, so later binds skip
        // findViewById and take the branch above.
        revenueViewHolder.chart = (LineChart) revenueViewHolder.itemView.findViewById(R.id.chart);

        new ArrayList<>();
        new ArrayList<>();
        throw null;
    }
}
