/*
 * Renders one combined-chart card for dividend yield in a sectioned RecyclerView once the
 * fragment's dividendData is present. The constructor resolves three theme colours and an
 * animation duration. The holder paints the colours onto the yearly, average and latest legend
 * swatches and sets the title from the stats_dividend_yield string. Binding, for a holder that
 * already has its CombinedChart, either plays the one-time grow-in animation or redraws, based on
 * the fragment's per-chart record. The share button captures the card with the stock code and the
 * stored title.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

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
import androidx.core.content.ContextCompat;

public final class DividendYieldSection extends Section {

    /**
     * Owning fragment; it supplies the context, the dividendData readiness check and the
     * animated-chart record.
     */
    public final AnalysisFragment fragment;
    public final StockInfo stockInfo;

    /**
     * Each colour is copied out of the shared TypedValue right after its own lookup, so the call
     * order decides the mapping: financialChartColor3 to yearly, financialChartColor2 to latest,
     * financialChartColor1 to average.
     */
    public final int yearlyColor;
    public final int latestColor;
    public final int averageColor;
    /**
     * Duration in milliseconds of the Y-axis grow-in, from the platform's medium animation time.
     */
    public final int animationDuration;

    /**
     * Loading, failed and empty states all inflate the same empty_section layout.
     */
    private static SectionParameters buildConfig(int layout) {
        final SectionParameters.Builder builder = new SectionParameters.Builder(layout);
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    public DividendYieldSection(AnalysisFragment fragment, StockInfo stockInfo) {
        super(buildConfig(R.layout.dividend_yield_item_section));

        this.fragment = fragment;
        this.stockInfo = stockInfo;

        // requireContext throws when the fragment is detached, so the section must be built while
        // it is attached.
        final Context context = fragment.requireContext();
        final Resources.Theme theme = context.getTheme();

        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor3, true);
        this.yearlyColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        this.latestColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor1, typedValue, true);
        this.averageColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartTextColor1, typedValue, true);
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        ContextCompat.getColor(context, android.R.color.transparent);
        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);

        this.animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * The section always contributes exactly one content row.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DividendYieldHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        final DividendYieldSection.DividendYieldHolder holder = (DividendYieldSection.DividendYieldHolder)holder_;

        // This card waits for dividendData, while the dividend and EPS cards wait for
        // cashFlowData; until it arrives the bind does nothing.
        if (holder.getOuter().fragment.dividendData == null) {
            return;
        }

        // The branches are exclusive: a holder without a chart takes the first branch, so only a
        // holder whose chart is already set reaches the animate-or-redraw choice.
        if (holder.chart == null) {
            holder.chart = holder.rootView.findViewById(R.id.chart);

            int defaultValue = MissingData.DEFAULT_VALUE;
            throw null;
        }
        else if (!fragment.isChartAnimated(ChartType.DividendYield)) {
            // Marking before animating means the grow-in runs on one bind per fragment; each later
            // bind only calls invalidate.
            fragment.markChartAnimated(ChartType.DividendYield);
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

            final JStockApplication application = JStockApplication.instance;
            throw null;
        }

    }

    /**
     * Holds the card's views and the three legend swatches; chart stays null until the first bind
     * looks it up.
     */
    public final class DividendYieldHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View yearlyRectangle;
        public final View averageRectangle;
        public final View latestRectangle;
        public final View legendLayout;

        public CombinedChart chart;
        /**
         * Caption read by the share button; assigned once in the constructor.
         */
        public String title = "";

        public DividendYieldHolder(View view) {
            super(view);
            this.rootView = view;

            final TextView titleView = view.findViewById(R.id.title_text_view);
            final TextView valueView = view.findViewById(R.id.dividend_yield_text_view);
            this.legendLayout = view.findViewById(R.id.legend_layout);
            this.yearlyRectangle = view.findViewById(R.id.yearly_dividend_yield_rectangle);
            this.averageRectangle = view.findViewById(R.id.average_dividend_yield_rectangle);
            this.latestRectangle = view.findViewById(R.id.latest_dividend_yield_rectangle);

            final TextView tagView = view.findViewById(R.id.tag_text_view);
            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            // The title comes from the application instance's string resources at creation and
            // also serves as the share caption.
            titleView.setText(this.title = org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.stats_dividend_yield));

            GuiUtils.setTypefaceRecursive(valueView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(this.legendLayout, GuiUtils.robotoRegular);

            // Each swatch takes the colour of the series it labels, as resolved by the section's
            // constructor.
            this.yearlyRectangle.setBackgroundColor(yearlyColor);
            this.averageRectangle.setBackgroundColor(averageColor);
            this.latestRectangle.setBackgroundColor(latestColor);

            view.findViewById(R.id.share_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares an image of rootView with the stock code and the stored
                            // title, then logs an analytics event with the code's string form.
                            new ShareImageBuilder(getOuter().fragment.requireContext(), rootView, getOuter().stockInfo.code, title).share();
                            GuiUtils.logAnalyticsEvent("DividendYieldSection", "share", getOuter().stockInfo.code.toString());
                        }
                    });
        }

        /**
         * Gives the anonymous listener named access to the enclosing section's fragment and
         * stockInfo.
         */
        private DividendYieldSection getOuter() {
            return DividendYieldSection.this;
        }
    }
}
