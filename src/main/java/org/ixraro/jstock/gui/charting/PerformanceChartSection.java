/*
 * Supplies one section of a sectioned RecyclerView: one card per PortfolioSummary in items, plus a
 * footer showing footerText. Binding an item fills the composite bar-chart layout with the title,
 * sold, dividend and active indicators, formatted totals and a holding-period label. shownCodes
 * records each stock code whose bar has already been animated, so a later rebind shows the bar at
 * full width instead of replaying the grow animation. The static sortItems reorders an item list
 * by a SortType ordinal.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.portfolio.PerformanceChartEntry;
import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;

/**
 * A section of the performance chart list, with an item cell per entry and a
 * footer cell.
 */
public final class PerformanceChartSection extends Section {

    public PerformanceChartSection() {
        // createConfig is static because it runs as the super() argument, before the instance
        // exists.
        super(createConfig());
    }

    private static SectionParameters createConfig() {
        final int layoutResourceId = R.layout.performance_chart_item_section;
        final SectionParameters.Builder builder = SectionParameters.builder().itemResourceId(layoutResourceId);
        builder.footerResourceId(R.layout.performance_chart_footer_section);
        return builder.build();
    }

    public final static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final TextView footerTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerTextView = itemView.findViewById(R.id.footer_text_view);
            GuiUtils.setTypefaceRecursive(footerTextView, GuiUtils.robotoLight);
        }
    }

    public final class ChartItemViewHolder extends RecyclerView.ViewHolder {
        public final HorizontalBarChartCompositeLinearLayout compositeLayout;

        public ChartItemViewHolder(View itemView) {
            super(itemView);
            final CardView cardView = itemView.findViewById(R.id.card_view);
            compositeLayout = itemView.findViewById(R.id.horizontal_bar_composite_linear_layout);
        }
    }

    // Number of items in this section.
    @Override
    public final int getContentItemsTotal() {
        // The count follows the items list directly, so callers change the section by mutating
        // that list.
        return items.size();
    }

    // Creates the footer view holder.
    @Override
    public final RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    // Creates an item view holder.
    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChartItemViewHolder(view);
    }

    // Binds the footer.
    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        final FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
        footerViewHolder.footerTextView.setText(footerText);
    }

    // Binds an item.
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChartItemViewHolder chartViewHolder = (ChartItemViewHolder)holder;
        // The position is relative to this section's items, not to the whole adapter.
        final PortfolioSummary data = items.get(position);

        chartViewHolder.compositeLayout.barChart.data = data;
        final StockInfo stockInfo = data.stockInfo;
        // A summary without stock info is the aggregate row and gets the "all stocks" title.
        if (stockInfo == null) {
            chartViewHolder.compositeLayout.titleTextView.setText(R.string.horizontal_bar_chart_all_stocks);
        } else {
            // The options choose per country whether the row shows the stock code or the symbol.
            if (JStockApplication.instance.options.isShowStockCodeEnable(data.country)) {
                chartViewHolder.compositeLayout.titleTextView.setText(stockInfo.code.toString());
            } else {
                chartViewHolder.compositeLayout.titleTextView.setText(stockInfo.symbol.toString());
            }
        }
        // A lastDate of -1 marks no sell date; any other value shows the sold marker.
        if (data.lastDate != -1L) {
            chartViewHolder.compositeLayout.soldTextView.setVisibility(View.VISIBLE);
        } else {
            chartViewHolder.compositeLayout.soldTextView.setVisibility(View.GONE);
        }

        if (data.hasDividends) {
            chartViewHolder.compositeLayout.highestProfitTextView.setVisibility(View.VISIBLE);
        } else {
            chartViewHolder.compositeLayout.highestProfitTextView.setVisibility(View.GONE);
        }

        if (data.isActive) {
            chartViewHolder.compositeLayout.highestXirrTextView.setVisibility(View.VISIBLE);
        } else {
            chartViewHolder.compositeLayout.highestXirrTextView.setVisibility(View.GONE);
        }

        final String netTotalText = PriceFormatter.formatPriceForCountry(data.country, DecimalPlace.Two, true, data.allFlagged, data.netTotal).toString();
        final String returnPercentText = "(" + PortfolioUtils.formatPercentage(data.returnPercent, true, true) + ")";
        final String currentValueText;
        // When currentValue is NaN the row shows the "N/A" text. Otherwise the value is scaled by
        // 100 before formatting, so 0.125 is passed as 12.5.
        if (Double.isNaN(data.currentValue)) {
            currentValueText = chartViewHolder.compositeLayout.getContext().getString(R.string.horizontal_bar_chart_na);
        } else {
            currentValueText = PortfolioUtils.formatPercentage(data.currentValue * 100, true, true);
        }
        final Context context = chartViewHolder.compositeLayout.getContext();
        final long totalDurationInDates;
        final List<PerformanceChartEntry> entries = data.transactions;
        // This reads the last entry in transactions, so the list must hold at least one entry. The
        // span runs from firstDate to that entry's timestamp.
        totalDurationInDates = entries.get(entries.size() - 1).timestamp - data.firstDate;

        final String durationInDatesText;
        // The span is treated as milliseconds, and toDays truncates, so 23 hours counts as 0 days.
        // Zero or negative spans show the zero-day text.
        long days = TimeUnit.MILLISECONDS.toDays(totalDurationInDates);
        if (days < 365L) {
            if (days <= 0L) {
                durationInDatesText = context.getString(R.string.horizontal_bar_chart_zero_day);
            } else {
                durationInDatesText = context.getResources().getQuantityString(R.plurals.horizontal_bar_chart_day_template, (int)days, Long.toString(days));
            }
        } else {
            // Spans of a year or more are rounded to whole 365-day years, and only more than 182
            // extra days rounds up. For example, 547 days gives 1 year, while 548 days gives 2.
            long fullYears = days / 365L;
            long remainderDays = days % 365L;
            if (remainderDays > (365L / 2L)) {
                fullYears += 1L;
            }
            if (remainderDays > 0) {
                durationInDatesText = context.getResources().getQuantityString(R.plurals.horizontal_bar_chart_year_template, (int) fullYears, Long.toString(fullYears));
            } else {
                durationInDatesText = context.getResources().getQuantityString(R.plurals.horizontal_bar_chart_year_template, (int) fullYears, Long.toString(fullYears));
            }
        }
        chartViewHolder.compositeLayout.profitTextView.setText(netTotalText);
        chartViewHolder.compositeLayout.profitPercentageTextView.setText(returnPercentText);
        chartViewHolder.compositeLayout.xirrTextView.setText(currentValueText);
        chartViewHolder.compositeLayout.xirrPeriodTextView.setText(durationInDatesText);
        // Both profit texts share the colour chosen by the layout for this summary.
        chartViewHolder.compositeLayout.profitTextView.setTextColor(chartViewHolder.compositeLayout.colorFor(data));
        chartViewHolder.compositeLayout.profitPercentageTextView.setTextColor(chartViewHolder.compositeLayout.colorFor(data));
        chartViewHolder.compositeLayout.buyValueTextView.setText(PortfolioUtils.formatAmount(DecimalPlace.Two, data.buyTotal, false));
        chartViewHolder.compositeLayout.sellValueTextView.setText(PortfolioUtils.formatAmount(DecimalPlace.Two, data.sellTotal, false));
        chartViewHolder.compositeLayout.dividendValueTextView.setText(PortfolioUtils.formatAmount(DecimalPlace.Two, data.dividendTotal, false));

        // Animate the width of the bar.
        final HorizontalBarChartCompositeLinearLayout item = chartViewHolder.compositeLayout;
        // The aggregate row's key is null. HashSet accepts null, so that row is also animated only
        // once.
        final Code code = stockInfo == null ? null : stockInfo.code;
        if (shownCodes.contains(code)) {
            item.setBarWidthScale(1f);
        } else {
            shownCodes.add(code);
            final int animationTime = item.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
            // The bar is collapsed to zero first. After a short-animation delay the runnable grows
            // it to full width.
            item.setBarWidthScale(0);
            item.postDelayed(new BarWidthAnimationRunnable(item), animationTime);
        }
    }

    /**
     * This is shown by the footer on each bind and can be null until it is set.
     */
    public String footerText;
    /**
     * This holds the codes whose bars have already animated in this section. It only grows here,
     * so each code animates at most once for the section's lifetime.
     */
    public final HashSet<Code> shownCodes = new HashSet<>();
    public final ArrayList<PortfolioSummary> items = new ArrayList<>();

    /**
     * Declaration order matters because ordinals are used as stored sort values and as dialog
     * indices.
     */
    public enum SortType implements Parcelable {
        Profit(R.string.horizontal_bar_chart_profit),
        AnnualizedYield(R.string.horizontal_bar_chart_annualized_yield),
        Name(R.string.name);

        private final int labelResId;

        SortType(int labelResId) {
            this.labelResId = labelResId;
        }

        @Override
        public String toString() {
            // The localized label is returned here, so these strings are what the sort dialog
            // lists.
            return JStockApplication.instance.getString(labelResId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constant is parcelled by name and restored with valueOf. A renamed constant
            // would therefore fail on parcels written under the old name.
            dest.writeString(name());
        }

        public static final Creator<SortType> CREATOR = new Creator<SortType>() {
            @Override
            public SortType createFromParcel(Parcel in) {
                return SortType.valueOf(in.readString());
            }

            @Override
            public SortType[] newArray(int size) {
                return new SortType[size];
            }
        };
    }

    /**
     * This compares against ordinals one case at a time. Any other value leaves the list in its
     * current order.
     */
    public static void sortItems(int sortType, ArrayList<PortfolioSummary> items) {
        if (sortType == SortType.Profit.ordinal()) {
            Collections.sort(items, new DescendingValueComparator());
        } else if (sortType == SortType.AnnualizedYield.ordinal()) {
            Collections.sort(items, new NanAwareValueComparator());
        } else if (sortType == SortType.Name.ordinal()) {
            Collections.sort(items, new SummarySymbolComparator());
        }
    }
}
