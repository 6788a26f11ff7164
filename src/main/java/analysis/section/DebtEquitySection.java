/*
 * Sets up a debt-to-equity card in a sectioned RecyclerView, with a combined chart, two text rows,
 * a color legend and a share button. The constructor resolves three legend colors and the
 * animation length into final fields, and the holder paints its three swatches from them. The
 * holder also fills in the title at construction, from the application instance, and reuses it as
 * the share text. Binding returns early without the fragment's valuationData. Otherwise it either
 * attaches the chart view on a holder's first bind or, when one is already attached, animates once
 * per fragment or redraws.
 */
package analysis.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;

import financials.RevenueStatement;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.analysis.ChartType;
import com.github.mikephil.charting.data.CombinedData;
import androidx.core.content.ContextCompat;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

public final class DebtEquitySection extends Section {
    public final AnalysisFragment analysisFragment;
    public final StockInfo stockInfo;

    private static SectionParameters createConfig() {
        // Every non-content state falls back to the same empty_section layout.
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.debt_equity_item_section);
        // Placeholder layouts for the other section states.
        builder.loadingResourceId = R.layout.empty_section;
        builder.failedResourceId = R.layout.empty_section;
        builder.emptyResourceId = R.layout.empty_section;
        return new SectionParameters(builder);
    }

    public DebtEquitySection(
            @NonNull AnalysisFragment analysisFragment,
            @NonNull StockInfo stockInfo) {
        super(createConfig());
        this.analysisFragment = analysisFragment;
        this.stockInfo = stockInfo;
        // requireContext requires the fragment to be attached when the section is built.
        Context context = analysisFragment.requireContext();
        Resources.Theme theme = context.getTheme();
        // The single TypedValue is overwritten by each lookup, so each color field is taken right
        // after its own resolveAttribute call.
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.financialChartColor3, typedValue, true);
        combinedColor = typedValue.data;

        theme.resolveAttribute(R.attr.financialChartColor1, typedValue, true);
        debtColor = typedValue.data;
        theme.resolveAttribute(R.attr.financialChartTextColor1, typedValue, true);
        theme.resolveAttribute(R.attr.financialChartColor2, typedValue, true);
        equityColor = typedValue.data;
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        ContextCompat.getColor(context, android.R.color.transparent);

        theme.resolveAttribute(R.attr.tickIcon, typedValue, true);
        theme.resolveAttribute(R.attr.crossIcon, typedValue, true);
        mediumAnimTime = context.getResources()
                .getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public final int getContentItemsTotal() {
        // One content row holds the whole card.
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DebtEquityHolder(view);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast is valid because getItemViewHolder only creates DebtEquityHolder.
        DebtEquityHolder debtEquityHolder = (DebtEquityHolder)viewHolder;
        DebtEquitySection debtEquitySection = debtEquityHolder.getOuter();

        final RevenueStatement revenueStatement = debtEquitySection.analysisFragment.valuationData;
        // No binding happens until valuation data exists; the holder keeps whatever it already
        // shows.
        if (revenueStatement == null) {
            return;
        }

        // A non-null chart means this holder has been bound before. As in the other sections, the
        // first bind in the fragment animates and later ones invalidate.
        if (debtEquityHolder.chart != null) {
            if (!debtEquitySection.analysisFragment.isChartAnimated(ChartType.DebtEquity)) {
                debtEquitySection.analysisFragment.markChartAnimated(ChartType.DebtEquity);
                debtEquityHolder.chart.animateY(debtEquitySection.mediumAnimTime);
            } else {
                debtEquityHolder.chart.invalidate();
            }
            final Code code = debtEquitySection.stockInfo.code;

            final int missingEquityIndex = MissingData.DEFAULT_VALUE;
            if (code != null) {
                code.toString();
            }

            final JStockApplication application = JStockApplication.instance;
            // Binding with data always ends in a NullPointerException.
            throw new NullPointerException();
        }

        // On a holder's first bind the chart view is looked up from the inflated layout.
        debtEquityHolder.chart = debtEquityHolder.rootView.findViewById(R.id.chart);

        new CombinedData();
        new ArrayList<>();
        new ArrayList<>();
        // Building the chart data always ends in a NullPointerException.
        throw new NullPointerException();
    }

    public final class DebtEquityHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public CombinedChart chart;

        // Used for social share.
        public String shareText = "";

        /**
         * The outer section's constructor has already finished when holders are made, so the color
         * fields read below are set.
         */
        public DebtEquityHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            final TextView debtToEquityView = itemView.findViewById(R.id.debt_to_equity_text_view);
            final TextView debtToEquity5yView = itemView.findViewById(R.id.debt_to_equity_5y_text_view);
            final TextView tagView = itemView.findViewById(R.id.tag_text_view);
            final TextView titleView = itemView.findViewById(R.id.title_text_view);

            GuiUtils.setTypefaceRecursive(tagView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(titleView, GuiUtils.robotoLight);
            // The title comes from the application-wide instance rather than the fragment, and the
            // same expression stores it in shareText so sharing posts that text.
            titleView.setText(shareText = org.ixraro.jstock.gui.JStockApplication.instance.getString(R.string.debt_to_equity));
            GuiUtils.setTypefaceRecursive(debtToEquityView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(debtToEquity5yView, GuiUtils.robotoRegular);

            final View customLegend = itemView.findViewById(R.id.custom_legend);

            final View debtRectangle = itemView.findViewById(R.id.debt_rectangle);
            final View equityRectangle = itemView.findViewById(R.id.equity_rectangle);
            final View debtEquityRectangle = itemView.findViewById(R.id.debt_equity_rectangle);

            GuiUtils.setTypefaceRecursive(customLegend, GuiUtils.robotoRegular);

            // Swatch colors come from the debt, equity and combined colors resolved in the section
            // constructor.
            debtRectangle.setBackgroundColor(debtColor);
            equityRectangle.setBackgroundColor(equityColor);
            debtEquityRectangle.setBackgroundColor(combinedColor);

            // The click passes rootView, the stock code and the title to ShareImageBuilder, then
            // logs an analytics event tagged with this section's name.
            itemView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShareImageBuilder(
                            getOuter().analysisFragment.requireContext(), rootView, getOuter().stockInfo.code, shareText).share();
                    GuiUtils.logAnalyticsEvent("DebtEquitySection", "share", getOuter().stockInfo.code.toString());
                }
            });
        }

        final DebtEquitySection getOuter() {
            return DebtEquitySection.this;
        }
    }

    /**
     * Assigned once in the constructor from theme attributes.
     */
    public final int combinedColor;
    public final int debtColor;
    public final int equityColor;
    public final int mediumAnimTime;
}
