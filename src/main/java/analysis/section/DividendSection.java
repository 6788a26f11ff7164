/*
 * Renders one line-chart card for dividends in a sectioned RecyclerView once the fragment's
 * cashFlowData is present. The constructor resolves the dividend colour and an animation duration
 * from the theme. The holder uses the colour on the legend swatch and sets a fixed title from the
 * dividend_growth string when it is created. Binding uses the fragment's per-chart record to
 * choose between animating and redrawing an existing chart. The holder's share button captures the
 * card with the stock code and the title.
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

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import androidx.core.content.ContextCompat;

public final class DividendSection extends Section {

    /**
     * Owning fragment; it supplies the context, the cashFlowData readiness check and the record of
     * animated charts.
     */
    public final AnalysisFragment fragment;
    public final StockInfo stockInfo;

    /**
     * Colour of the legend rectangle, copied from the TypedValue before later theme lookups reuse
     * it.
     */
    public final int dividendColor;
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

    public DividendSection(AnalysisFragment fragment, StockInfo stockInfo) {
        super(buildConfig(R.layout.dividend_item_section));

        this.fragment = fragment;
        this.stockInfo = stockInfo;

        // requireContext throws if the fragment is detached, so construction needs an attached
        // fragment.
        final Context context = fragment.requireContext();
        final Resources.Theme theme = context.getTheme();

        final TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.financialChartColor3, true);
        this.dividendColor = typedValue.data;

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
        return new DividendHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder_, int position) {
        final DividendHolder holder = (DividendHolder)holder_;

        // Nothing is bound until cashFlowData is loaded.
        if (holder.getOuter().fragment.cashFlowData == null) {
            return;
        }

        // The branches are exclusive: only a holder that already has its chart reaches the
        // animate-or-redraw choice.
        if (holder.chart == null) {
            holder.chart = holder.rootView.findViewById(R.id.chart);

            final ArrayList<Float> values = new ArrayList<>();
            final ArrayList<String> labels = new ArrayList<>();
            throw null;
        }
        else if (!fragment.isChartAnimated(ChartType.Dividend)) {
            fragment.markChartAnimated(ChartType.Dividend);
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
     * Holds the card's views; chart stays null until the first bind looks it up.
     */
    public final class DividendHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View rectangleView;
        public final View legendLayout;

        public LineChart chart;
        /**
         * Caption used by the share button; set once in the constructor.
         */
        public String title = "";

        public DividendHolder(View view) {
            super(view);
            this.rootView = view;

            final TextView titleView = view.findViewById(R.id.title_text_view);
            final TextView valueView = view.findViewById(R.id.dividend_text_view);
            this.legendLayout = view.findViewById(R.id.legend_layout);
            this.rectangleView = view.findViewById(R.id.dividend_rectangle);

            final TextView tagView = view.findViewById(R.id.tag_text_view);
            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            // The title is fixed when the holder is created, so it needs no update on each bind,
            // and the same string serves as the share caption.
            titleView.setText(this.title = org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.dividend_growth));

            GuiUtils.setTypefaceRecursive(valueView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(this.legendLayout, GuiUtils.robotoRegular);
            // The legend swatch takes the section's resolved colour, which keeps it in line with
            // the theme.
            this.rectangleView.setBackgroundColor(dividendColor);

            view.findViewById(R.id.share_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares an image of rootView with the stock code and the stored
                            // title, then logs an analytics event with the code's string form.
                            new ShareImageBuilder(getOuter().fragment.requireContext(), rootView, getOuter().stockInfo.code, title).share();
                            GuiUtils.logAnalyticsEvent("DividendSection", "share", getOuter().stockInfo.code.toString());
                        }
                    });
        }

        /**
         * Gives the anonymous listener named access to the enclosing section's fragment and
         * stockInfo.
         */
        private DividendSection getOuter() {
            return DividendSection.this;
        }
    }
}
