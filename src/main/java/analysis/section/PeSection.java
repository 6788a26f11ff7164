/*
 * Shows a single P/E card: a combined chart, a title from a string resource, a legend of three
 * colored rectangles for yearly, average and latest values, and a share button. The constructor
 * resolves those three colors and the animation duration from the theme and system resources.
 * Holders set their title and legend colors when they are created, so those do not wait for data.
 * Binding does nothing while the fragment's dividendData is null, and the fragment's per-ChartType
 * flag decides whether the chart animates or only redraws.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public final class PeSection extends Section {
    public final AnalysisFragment fragment;
    public final StockInfo stockInfo;
    /**
     * The three legend colors come from chart theme attributes: yearly from color 3, latest from
     * color 2 and average from color 1.
     */
    public final int latestColor;
    public final int averageColor;
    public final int yearlyColor;

    public final int animDuration;

    public PeSection(AnalysisFragment fragment, StockInfo stockInfo) {
        super(createConfig());
        this.fragment = fragment;
        this.stockInfo = stockInfo;

        final Context context = fragment.requireContext();
        final Resources.Theme t = context.getTheme();
        // The TypedValue returned here is reused by the later resolveAttribute calls, so each
        // color is copied into its field before the next call overwrites it.
        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(t, R.attr.financialChartColor3, true);
        this.yearlyColor = typedValue.data;
        t.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        this.latestColor = typedValue.data;
        t.resolveAttribute(R.attr.financialChartColor1, typedValue, true);
        this.averageColor = typedValue.data;
        t.resolveAttribute(R.attr.financialChartTextColor1, typedValue, true);
        t.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);

        ContextCompat.getColor(context, android.R.color.transparent);

        t.resolveAttribute(R.attr.tickIcon, typedValue, true);
        t.resolveAttribute(R.attr.crossIcon, typedValue, true);

        // The medium system animation time in milliseconds, used for the first animateY.
        this.animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    private static SectionParameters createConfig() {
        // Header and footer use empty_section. Unlike the loan sections, no loading layout is set
        // here.
        final SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.pe_item_section);
        builder.headerResourceId = R.layout.empty_section;
        builder.footerResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    @Override
    public int getContentItemsTotal() {
        // The section always shows one item, the P/E card.
        return 1;
    }

    public final class PeViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final View legendLayout;
        public final View yearlyRectangle;
        public final View averageRectangle;
        public final View latestRectangle;
        /**
         * Set in the constructor from the P/E string resource, so the share button has a title
         * even before any data is bound.
         */
        public String title = "";
        /**
         * Null until the first bind that finds dividendData.
         */
        public CombinedChart chart;

        public PeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            final TextView titleView = itemView.findViewById(R.id.title_text_view);
            final TextView peTextView = itemView.findViewById(R.id.pe_text_view);
            legendLayout = itemView.findViewById(R.id.legend_layout);
            yearlyRectangle = itemView.findViewById(R.id.yearly_pe_rectangle);
            averageRectangle = itemView.findViewById(R.id.average_pe_rectangle);
            latestRectangle = itemView.findViewById(R.id.latest_pe_rectangle);
            {
                final TextView tagView = itemView.findViewById(R.id.tag_text_view);
                GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            }
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            // The title is fixed per holder and is not changed by binding.
            this.title = fragment.getString(R.string.stats_pe_ratio);
            titleView.setText(title);
            GuiUtils.setTypefaceRecursive(peTextView, GuiUtils.robotoRegular);

            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);
            // Each legend rectangle gets its color when the holder is created, not on bind.
            yearlyRectangle.setBackgroundColor(yearlyColor);
            averageRectangle.setBackgroundColor(averageColor);
            latestRectangle.setBackgroundColor(latestColor);

            // The click shares the item view with the stock code and title, then logs a share
            // event labeled PESection.
            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareImageBuilder(section().fragment.requireContext(), itemView, section().stockInfo.code, title).share();
                    GuiUtils.logAnalyticsEvent("PESection", "share", section().stockInfo.code.toString());
                }
            });
        }

        final PeSection section() {
            return PeSection.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new PeViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // The cast holds because getItemViewHolder creates only PeViewHolder for this section.
        final PeViewHolder holder = (PeViewHolder)holder_;
        final PeSection section = holder.section();

        // Until the fragment has dividendData, the bind leaves the view untouched.
        if (section.fragment.dividendData == null) {
            return;
        }

        if(holder.chart == null) {
            holder.chart = holder.itemView.findViewById(R.id.chart);
            // Always fails with a NullPointerException.
            throw null;
        }

        final ChartType chartType = ChartType.PE;
        // The fragment remembers per ChartType whether the P/E chart has animated. Only the first
        // bind animates; later binds invalidate.
        if (!section.fragment.isChartAnimated(chartType)) {
            section.fragment.markChartAnimated(chartType);
            holder.chart.animateY(section.animDuration);
        } else {
            holder.chart.invalidate();
        }

        final Code code = section.stockInfo.code;
        if (code != null) {
            code.toString();
        }
        final JStockApplication application = JStockApplication.instance;
        // Always fails with a NullPointerException.
        throw null;
    }
}
