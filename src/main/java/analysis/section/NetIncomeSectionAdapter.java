/*
 * Supplies a one-item section of a sectioned RecyclerView showing a net-income growth line chart
 * card for one stock, with a title, a legend swatch and a share button. The constructor resolves
 * the chart color from the theme and reads the platform medium animation time once. The legend
 * rectangle uses the color, and binding uses the duration. Binding waits for the owning
 * AnalysisFragment's income data. It asks the fragment whether the net-income chart has animated
 * yet and either animates it or just redraws it.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class NetIncomeSectionAdapter extends Section {
    public final AnalysisFragment fragment;
    public final StockInfo stockInfo;
    /**
     * Platform medium animation time in milliseconds, used when the chart animates its Y axis.
     */
    public final int animationDuration;
    /**
     * financialChartColor3 as resolved from the theme; it colours the legend rectangle behind the
     * chart.
     */
    public final int color;

    public NetIncomeSectionAdapter(AnalysisFragment fragment, StockInfo stockInfo) {
        // Item layout, then one shared layout for both the loading and the failed states.
        super(createConfig(
                R.layout.income_item_section,
                R.layout.empty_section,
                R.layout.empty_section));

        this.fragment = fragment;
        this.stockInfo = stockInfo;

        Context context = fragment.requireContext();
        Resources.Theme theme = context.getTheme();
        // A single TypedValue serves all lookups, so only the color copied out immediately after
        // the first resolve is kept; each later resolve overwrites its contents.
        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(R.attr.financialChartColor3, typedValue, true);
        this.color = typedValue.data;

        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        ContextCompat.getColor(context, android.R.color.transparent);
        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);

        this.animationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Sets the builder's loading and failed layout fields directly before building the parameters
     * from it.
     */
    private static SectionParameters createConfig(int layoutResourceId, int loadingResId, int failedResId) {
        SectionParameters.Builder builder = new SectionParameters.Builder(layoutResourceId);
        builder.loadingResourceId = loadingResId;
        builder.failedResourceId = failedResId;
        return new SectionParameters(builder);
    }

    @Override
    public final int getContentItemsTotal() {
        // Always exactly one item: the chart card.
        return 1;
    }

    /**
     * Keeps the card's views; chart stays null until the first bind fills it, and titleText is
     * kept for captioning shared images.
     */
    public final class NetIncomeViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final View legendLayout;
        public final View rectangle;
        public LineChart chart;
        public String titleText = "";

        public NetIncomeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            TextView tagTextView;
            TextView titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            TextView netIncomeTextView = (TextView) itemView.findViewById(R.id.net_income_text_view);
            legendLayout = itemView.findViewById(R.id.legend_layout);
            rectangle = itemView.findViewById(R.id.net_income_rectangle);

            tagTextView = (TextView) itemView.findViewById(R.id.tag_text_view);

            GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoLight);
            // Title read through the application instance instead of the item's context, then
            // reused by the share action.
            this.titleText = org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.net_income_growth);
            titleTextView.setText(this.titleText);
            GuiUtils.setTypefaceRecursive(netIncomeTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(legendLayout, GuiUtils.robotoRegular);

            rectangle.setBackgroundColor(color);

            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds and shares an image of this card with the stock code and title;
                    // outer() reaches the adapter's fragment and stock info from inside the
                    // listener.
                    new ShareImageBuilder(NetIncomeViewHolder.this.outer().fragment.requireContext(), NetIncomeViewHolder.this.itemView, NetIncomeViewHolder.this.outer().stockInfo.code, titleText).share();
                    GuiUtils.logAnalyticsEvent("IncomeSection", "share", NetIncomeViewHolder.this.outer().stockInfo.code.toString());
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter instance.
         */
        private NetIncomeSectionAdapter outer() {
            return NetIncomeSectionAdapter.this;
        }

    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new NetIncomeViewHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetIncomeViewHolder netIncomeViewHolder = (NetIncomeViewHolder) holder;

        // Binding is skipped until the fragment holds income data; the holder keeps its earlier
        // content meanwhile.
        if (fragment.incomeData == null) {
            return;
        }

        // A null chart field means this holder has not been bound before, so the chart view lookup
        // happens only on that first pass.
        if (netIncomeViewHolder.chart == null) {
            netIncomeViewHolder.chart = netIncomeViewHolder.itemView.findViewById(R.id.chart);

            List<String> quarterlyLabels = new ArrayList<>();
            List<String> yearlyLabels = new ArrayList<>();
            throw new NullPointerException();
        } else {
            // When the fragment reports the net-income chart as not yet animated, the Y-axis
            // animation plays once and is recorded; otherwise the chart is only invalidated to
            // redraw.
            if(!fragment.isChartAnimated(ChartType.NetIncome)) {
                fragment.markChartAnimated(ChartType.NetIncome);
                netIncomeViewHolder.chart.animateY(this.animationDuration);
            } else {
                netIncomeViewHolder.chart.invalidate();
            }

            Code code = stockInfo.code;
            int defaultValue = Constants.DEFAULT_SCORE_DISABLED;
            if (code != null) {
                code.toString();
            }
            JStockApplication application = JStockApplication.instance;
            throw new NullPointerException();
        }
    }

}
