/*
 * Shows one block of quote statistics inside a sectioned RecyclerView. The section always reports
 * a single item, and onBindItemViewHolder fills its StatsViewHolder from the first Result in
 * quoteResponse; in the failed state, a RetryViewHolder calls fragment.retryStats() instead. The
 * owner sets the public fields. fragment must be set before any StatsViewHolder is built, because
 * its context is captured then. isAscending, greenColor and redColor choose the more/less button
 * colour on each bind. Whether the extra stats grid is expanded or collapsed is stored in the
 * application-wide JStockOptions, so every holder shares that state.
 */
package app.info;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.PieSlices;

import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.portfolio.DecimalPlace;

import tooltip.Tooltip;
import watchlist.WatchlistUtils;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * Single-item section adapter that shows quote statistics for the first result of quoteResponse,
 * with a retry row in its failed state.
 */
final public class QuoteStatsAdapter extends Section {

    /**
     * Read on each bind; when it is null or has no results, binding leaves the stat texts
     * untouched.
     */
    public QuoteResponse quoteResponse;
    /**
     * Text colour for the more/less button when isAscending is true; redColor is used otherwise.
     */
    public int greenColor;
    public int redColor;
    public boolean isAscending;
    /**
     * Supplies the context for tooltips, taken when a StatsViewHolder is constructed, and receives
     * retryStats() calls from the retry row.
     */
    public InfoFragment fragment;

    public QuoteStatsAdapter(SectionParameters config) {
        super(config);
    }

    /**
     * Failed row. Tapping it asks the fragment to fetch the stats again; fragment is read at tap
     * time, so it only has to be set before the first tap.
     */
    final public class RetryViewHolder extends RecyclerView.ViewHolder {

        public RetryViewHolder(View itemView) {
            super(itemView);

            // Applied to the whole row so that every text inside it uses the light Roboto face.
            GuiUtils.setTypefaceRecursive(itemView, GuiUtils.robotoLight);

            final View textView = itemView.findViewById(R.id.tap_to_retry_text_view);
            final View linearLayout = itemView.findViewById(R.id.tap_to_retry_linear_layout);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryStats();
                }
            });
            // The touch listener is given the text view, while the click itself is handled on the
            // enclosing layout.
            linearLayout.setOnTouchListener(new ScaleTouchListener(textView));
        }
    }

    /**
     * Called by Section when the section is in its failed state, so the retry row replaces the
     * stats block.
     */
    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View itemView) {
        return new RetryViewHolder(itemView);
    }

    /**
     * Holds the sixteen stat text views, the two grids and the more/less button, and wires the
     * tooltips and the collapse toggle once per holder.
     */
    final public class StatsViewHolder extends RecyclerView.ViewHolder {
        public final View gridLayout;
        public final View moreGridLayout;
        public final Button moreLessButton;
        public final TextView openText;
        public final TextView highText;
        public final TextView lowText;
        public final TextView high52WkText;
        public final TextView low52WkText;
        public final TextView prevCloseText;
        public final TextView volText;
        public final TextView marketCapText;
        public final TextView peText;
        public final TextView epsTtmText;
        public final TextView divRateText;
        public final TextView divYieldText;
        public final TextView sharesText;
        public final TextView peForwardText;
        public final TextView epsForwardText;
        public final TextView avgVolText;
        public StatsViewHolder(View itemView) {
            super(itemView);
            gridLayout = itemView.findViewById(R.id.grid_layout);
            // grid_layout_2 holds the extra stats that the more/less button hides or shows.
            moreGridLayout = itemView.findViewById(R.id.grid_layout_2);
            moreLessButton = itemView.findViewById(R.id.more_less_btn);
            // The title is only restyled, so it is not kept as a field.
            final TextView titleText = itemView.findViewById(R.id.title_text_view);
            openText = itemView.findViewById(R.id.open_text_view);
            highText = itemView.findViewById(R.id.high_text_view);
            lowText = itemView.findViewById(R.id.low_text_view);
            high52WkText = itemView.findViewById(R.id.high_52_wk_text_view);
            low52WkText =  itemView.findViewById(R.id.low_52_wk_text_view);
            prevCloseText = itemView.findViewById(R.id.prev_close_text_view);
            volText = itemView.findViewById(R.id.vol_text_view);
            marketCapText = itemView.findViewById(R.id.market_cap_text_view);
            peText = itemView.findViewById(R.id.pe_text_view);
            epsTtmText = itemView.findViewById(R.id.eps_ttm_text_view);
            divRateText = itemView.findViewById(R.id.div_rate_text_view);
            divYieldText = itemView.findViewById(R.id.div_yield_text_view);
            sharesText = itemView.findViewById(R.id.shares_text_view);
            peForwardText = itemView.findViewById(R.id.pe_forward_text_view);
            epsForwardText = itemView.findViewById(R.id.eps_forward_text_view);
            avgVolText = itemView.findViewById(R.id.avg_vol_text_view);

            {
                Typeface typeface = GuiUtils.robotoLight;
                GuiUtils.setTypefaceRecursive(titleText, typeface);
                GuiUtils.setTypefaceRecursive(gridLayout, typeface);
                GuiUtils.setTypefaceRecursive(moreGridLayout, typeface);
                GuiUtils.setTypefaceRecursive(moreLessButton, typeface);
            }

            final View peLinearLayout = itemView.findViewById(R.id.pe_linear_layout);
            final View peForwardLinearLayout = itemView.findViewById(R.id.pe_forward_linear_layout);
            final View epsTtmLinearLayout = itemView.findViewById(R.id.eps_ttm_linear_layout);
            final View epsForwardLinearLayout = itemView.findViewById(R.id.eps_forward_linear_layout);
            final View avgVolLinearLayout = itemView.findViewById(R.id.avg_vol_linear_layout);

            // fragment must already be set here. The context is read once and reused by every
            // tooltip below, so changing fragment later does not affect this holder's tooltips.
            final Context context0 = fragment.getContext();

            // Each of the five labelled rows shows a tooltip anchored to its value text, using its
            // long description string aligned to the start side. Only P/E, EPS TTM, average
            // volume, forward P/E and forward EPS have one.
            peLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = context0;
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchorView = peText;
                    builder.text = context.getString(R.string.pe_long);
                    builder.gravity = Gravity.START;
                    builder.build().show();
                }
            });

            epsTtmLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = context0;
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchorView = epsTtmText;
                    builder.text = context.getString(R.string.eps_ttm_long);
                    builder.gravity = Gravity.START;
                    builder.build().show();
                }
            });

            avgVolLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = context0;
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchorView = avgVolText;
                    builder.text = context.getString(R.string.avg_vol_3_month_long);
                    builder.gravity = Gravity.START;
                    builder.build().show();
                }
            });

            peForwardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = context0;
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchorView = peForwardText;
                    builder.text = context.getString(R.string.pe_forward_long);
                    builder.gravity = Gravity.START;
                    builder.build().show();
                }
            });

            epsForwardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = context0;
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchorView = epsForwardText;
                    builder.text = context.getString(R.string.eps_forward_long);
                    builder.gravity = Gravity.START;
                    builder.build().show();
                }
            });


            // Flips the shared collapsed flag in the application options, then redraws this holder
            // from the new value.
            moreLessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final JStockOptions options = JStockApplication.instance.options;
                    options.setMoreStatsCollapsed(!options.isMoreStatsCollapsed());
                    updateMoreLessButton();
                }
            });
        }

        /**
         * Makes the extra grid and the button label match the stored option: collapsed gives GONE
         * and the "more" text, expanded gives VISIBLE and the "less" text. It reads the option
         * rather than holder state, so repeated calls give the same result.
         */
        public void updateMoreLessButton() {
            final boolean isMoreStatsCollapsed = JStockApplication.instance.options.isMoreStatsCollapsed();
            if (isMoreStatsCollapsed) {
                moreGridLayout.setVisibility(View.GONE);
                moreLessButton.setText(R.string.btn_more);
            } else {
                moreGridLayout.setVisibility(View.VISIBLE);
                moreLessButton.setText(R.string.btn_less);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new StatsViewHolder(itemView);
    }

    /**
     * Prices use four decimal places, and zero shows as "-".
     */
    public static String formatPrice(double d) {
        return formatWithSuffix(d, null, DecimalPlace.Four);
    }

    /**
     * Zero counts as no value and returns "-" before any formatting, so a real zero also prints as
     * "-". Otherwise WatchlistUtils.formatPrice formats the number with the given decimal places,
     * and the suffix is appended only when it is non-null and non-empty.
     */
    public static String formatWithSuffix(double d, String suffix, DecimalPlace decimalPlace) {
        if (d == 0.0) {
            return "-";
        }
        String s = WatchlistUtils.formatPrice(decimalPlace, d);
        if (suffix != null && !suffix.isEmpty()) {
            return s + suffix;
        }
        return s;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StatsViewHolder statsViewHolder = (StatsViewHolder) holder;

        // Each level is checked, so a missing response, a missing inner response or an empty
        // result list skips all text updates and the more/less refresh. In that case the views
        // keep whatever they showed before. Only the first result is ever used.
        if (quoteResponse != null && quoteResponse.getQuoteResponse() != null && quoteResponse.getQuoteResponse().getResult() != null && !quoteResponse.getQuoteResponse().getResult().isEmpty()) {
            final Result result = quoteResponse.getQuoteResponse().getResult().get(0);

            final String dayOpenText = formatPrice(result.getRegularMarketOpen());
            final String dayHighText = formatPrice(result.getRegularMarketDayHigh());
            final String dayLowText = formatPrice(result.getRegularMarketDayLow());
            final String high52WkText = formatPrice(result.getFiftyTwoWeekHigh());
            final String low52WkText = formatPrice(result.getFiftyTwoWeekLow());
            final String prevCloseText = formatPrice(result.getRegularMarketPreviousClose());
            // Volume, market cap, share count and average volume go through GuiUtils.formatVolume
            // rather than the price formatter.
            final String volText = GuiUtils.formatVolume(null, result.getRegularMarketVolume());
            final String marketCapText = GuiUtils.formatVolume(null, result.getMarketCap());
            // Trailing and forward P/E are shown with two decimal places, and a zero ratio appears
            // as "-".
            final String peText = formatWithSuffix(result.getTrailingPE(), null, DecimalPlace.Two);
            final String epsTtmText = formatPrice(result.getEpsTrailingTwelveMonths());
            final String divRateText = formatPrice(result.getTrailingAnnualDividendRate());
            final String sharesText = GuiUtils.formatVolume(null, result.getSharesOutstanding());
            // The yield is multiplied by 100 for display: 0.025 becomes 2.5, which is then
            // formatted with two decimals and a "%" suffix. Zero stays zero, so it still prints
            // "-".
            double trailingAnnualDividendYield = result.getTrailingAnnualDividendYield();
            if (trailingAnnualDividendYield != 0.0) {
                trailingAnnualDividendYield *= 100.0;
            }
            final String divYieldText = formatWithSuffix(trailingAnnualDividendYield, "%", DecimalPlace.Two);
            final String peForwardText = formatWithSuffix(result.getForwardPE(), null, DecimalPlace.Two);
            final String epsForwardText = formatPrice(result.getEpsForward());
            final String avgVolText = GuiUtils.formatVolume(null, result.getAverageDailyVolume3Month());
            statsViewHolder.openText.setText(dayOpenText);
            statsViewHolder.highText.setText(dayHighText);
            statsViewHolder.lowText.setText(dayLowText);
            statsViewHolder.high52WkText.setText(high52WkText);
            statsViewHolder.low52WkText.setText(low52WkText);
            statsViewHolder.prevCloseText.setText(prevCloseText);
            statsViewHolder.volText.setText(volText);
            statsViewHolder.marketCapText.setText(marketCapText);
            statsViewHolder.peText.setText(peText);
            statsViewHolder.epsTtmText.setText(epsTtmText);
            statsViewHolder.divRateText.setText(divRateText);
            statsViewHolder.divYieldText.setText(divYieldText);
            statsViewHolder.sharesText.setText(sharesText);
            statsViewHolder.peForwardText.setText(peForwardText);
            statsViewHolder.epsForwardText.setText(epsForwardText);
            statsViewHolder.avgVolText.setText(avgVolText);

            // Called on every bind that has a result, so a recycled holder picks up the current
            // collapsed option.
            statsViewHolder.updateMoreLessButton();
        }

        // Runs even when no result was bound: isAscending selects greenColor, and otherwise
        // redColor is used.
        statsViewHolder.moreLessButton.setTextColor(this.isAscending ? this.greenColor : this.redColor);
    }

    @Override
    public int getContentItemsTotal() {
        // The section always has exactly one content item, the stats block.
        return 1;
    }
}
