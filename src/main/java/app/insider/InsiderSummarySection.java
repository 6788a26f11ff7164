/*
 * Renders a single-item RecyclerView section that summarises insider share transactions from the
 * fragment's filings for one chosen period. The constructor resolves theme colours and a
 * placeholder image once. The view holder wires up the period spinner, the share button and the
 * more/less toggle. onBindItemViewHolder folds the transactions into an InsiderSummary cached on
 * the holder, then fills a buy/sell pie chart, a best-price row and top buyer and top seller rows.
 * The period and the collapsed state come from the application-wide JStockOptions, and
 * fragment.chartAnimated makes the pie animate only on the bind that finds that flag false.
 */
package app.insider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import analysis.section.ShareImageBuilder;

import filings.FilingsResponse;
import filings.InsiderTransaction;

import watchlist.WatchlistUtils;

import network.NetworkUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ScaleTouchListener;
import org.ixraro.jstock.gui.insider.Period;
import org.ixraro.jstock.gui.ThemedArrayAdapter;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * A Section with exactly one content item; its loading, failed and empty states come from the
 * layouts in sectionParameters().
 */
public final class InsiderSummarySection extends Section {

    /**
     * Owning fragment, which supplies insiderData, stockInfo, retry() and the chartAnimated flag
     * used during binding.
     */
    public final InsiderFragment fragment;

    public final SectionedRecyclerViewAdapter listener;

    /**
     * Resource id resolved from the theme's accountBoxIcon attribute; used as both the Picasso
     * placeholder and the error image, and binding throws IllegalArgumentException when it is 0.
     */
    public final int placeholderImage;

    /**
     * Colour ints read from TypedValue.data in the constructor: the sell and buy tag colours fill
     * the pie slices, and the primary text colour is used for value lines and labels.
     */
    public final int buyTagColor;

    public final int sellTagColor;

    public final int primaryTextColor;

    /**
     * Colours for the best buy price, the best sell price and the N/A state in the best-price row.
     */
    public final int positiveColor;

    public final int negativeColor;

    public final int nilColor;

    /**
     * Platform medium animation time in milliseconds, passed to animateY the first time the chart
     * animates.
     */
    public final int animDuration;

    /**
     * Backing list for the period spinner adapter. It is shared by all holders of this section,
     * and every SummaryViewHolder constructor clears and refills it.
     */
    public final ArrayList<Period> periods = new ArrayList<>();

    /**
     * Shows an owner name as styled HTML and makes the whole row, not the link text, react to
     * taps.
     */
    public static void setHtmlText(InsiderSummarySection insiderSummarySection, final String text, TextView textView, final LinearLayout linearLayout) {
        // CompanyNameUtils.toLink turns the plain name into HTML, which is then parsed into spans.
        String html = CompanyNameUtils.toLink(text);
        CharSequence _text;
        // From API 24 onwards the two-argument fromHtml with legacy mode is used; older releases
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            _text = android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            _text = Html.fromHtml(html);
        }
        // The parsed text is copied into a mutable builder so its spans can be swapped.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(_text);
        // Every URLSpan is replaced over the same start, end and flags, so the text keeps its link
        // styling range but no longer carries a URLSpan.
        for (URLSpan span : spannableStringBuilder.getSpans(0, _text.length(), URLSpan.class)) {
            final int start = spannableStringBuilder.getSpanStart(span);
            final int end = spannableStringBuilder.getSpanEnd(span);
            final int flags = spannableStringBuilder.getSpanFlags(span);
            spannableStringBuilder.setSpan(new NoOpClickableSpan(), start, end, flags);
            spannableStringBuilder.removeSpan(span);
        }
        // The view gets the rewritten text, and taps on the enclosing layout go to
        // SummarySearchClickListener with the original unconverted text.
        textView.setText(spannableStringBuilder);
        linearLayout.setOnClickListener(new SummarySearchClickListener(insiderSummarySection, text));
    }

    /**
     * Holds the views of the summary item and caches the computed summary and chart, so a later
     * bind of the same holder reuses them.
     */
    public final class SummaryViewHolder extends RecyclerView.ViewHolder {
        // The section that made this holder, for the holder's listeners.
        public final InsiderSummarySection section = InsiderSummarySection.this;

        public final View view;

        public final LinearLayout moreLayout;

        public final Button moreButton;

        public final LinearLayout bestPriceLayout;

        public final TextView bestBuyPriceText;

        public final TextView bestSellPriceText;

        public final LinearLayout topBuyerLayout;

        public final ImageView topBuyerImage;

        public final LinearLayout topBuyerNameLayout;

        public final TextView topBuyerName;

        public final TextView topBuyerOfficerTitle;

        public final TextView topBuyerDirector;

        public final TextView topBuyerTenPercentOwner;

        public final TextView topBuyerUnits;

        public final LinearLayout topSellerLayout;

        public final ImageView topSellerImage;

        public final LinearLayout topSellerNameLayout;

        public final TextView topSellerName;

        public final TextView topSellerOfficerTitle;

        public final TextView topSellerDirector;

        public final TextView topSellerTenPercentOwner;

        public final TextView topSellerUnits;

        /**
         * Title passed to ShareImageBuilder; set from the insider_summary string in the
         * constructor.
         */
        public String shareTitle = "";

        /**
         * Null until the first bind computes it; while it is non-null, later binds skip the
         * aggregation and reuse the stored values.
         */
        public InsiderSummary summary = null;

        /**
         * Looked up on first bind; once set, the chart's data is not rebuilt for this holder.
         */
        public PieChart chart = null;

        /**
         * Looks up child views, applies Roboto typefaces, and attaches the spinner, share and
         * more/less listeners.
         */
        public SummaryViewHolder(View view) {
            super(view);
            this.view = view;
            final Spinner spinner = view.findViewById(R.id.period_spinner);
            this.moreLayout = view.findViewById(R.id.more_linear_layout);
            this.moreButton = view.findViewById(R.id.more_less_btn);
            TextView tagTextView = view.findViewById(R.id.tag_text_view);
            GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(moreButton, GuiUtils.robotoLight);
            this.bestPriceLayout = view.findViewById(R.id.best_price_layout);
            final LinearLayout bestBuyPriceLayout = view.findViewById(R.id.best_buy_price_layout);
            final LinearLayout bestSellPriceLayout = view.findViewById(R.id.best_sell_price_layout);
            final TextView bestBuyPriceTitleText = view.findViewById(R.id.best_buy_price_title_text_view);
            this.bestBuyPriceText = view.findViewById(R.id.best_buy_price_text_view);
            final TextView bestSellPriceTitleText = view.findViewById(R.id.best_sell_price_title_text_view);
            this.bestSellPriceText = view.findViewById(R.id.best_sell_price_text_view);
            GuiUtils.setTypefaceRecursive(bestBuyPriceTitleText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(bestBuyPriceText, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(bestSellPriceTitleText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(bestSellPriceText, GuiUtils.robotoMedium);
            this.topBuyerLayout = view.findViewById(R.id.top_buyer_layout);
            this.topBuyerImage = view.findViewById(R.id.top_buyer_image_view);
            this.topBuyerNameLayout = view.findViewById(R.id.top_buyer_name_linear_layout);
            this.topBuyerName = view.findViewById(R.id.top_buyer_name_text_view);
            this.topBuyerOfficerTitle = view.findViewById(R.id.top_buyer_officer_title_text_view);
            this.topBuyerDirector = view.findViewById(R.id.top_buyer_director_text_view);
            this.topBuyerTenPercentOwner = view.findViewById(R.id.top_buyer_ten_percent_owner_text_view);
            this.topBuyerUnits = view.findViewById(R.id.top_buyer_units_text_view);
            final TextView topBuyerBoughtSoldText = view.findViewById(R.id.top_buyer_bought_sold_text_view);
            GuiUtils.setTypefaceRecursive(topBuyerName, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(topBuyerOfficerTitle, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topBuyerDirector, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topBuyerTenPercentOwner, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topBuyerUnits, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(topBuyerBoughtSoldText, GuiUtils.robotoLight);
            this.topSellerLayout = view.findViewById(R.id.top_seller_layout);
            this.topSellerImage = view.findViewById(R.id.top_seller_image_view);
            this.topSellerNameLayout = view.findViewById(R.id.top_seller_name_linear_layout);
            this.topSellerName = view.findViewById(R.id.top_seller_name_text_view);
            this.topSellerOfficerTitle = view.findViewById(R.id.top_seller_officer_title_text_view);
            this.topSellerDirector = view.findViewById(R.id.top_seller_director_text_view);
            this.topSellerTenPercentOwner = view.findViewById(R.id.top_seller_ten_percent_owner_text_view);
            this.topSellerUnits = view.findViewById(R.id.top_seller_units_text_view);
            final TextView topSellerBoughtSoldText = view.findViewById(R.id.top_seller_bought_sold_text_view);
            GuiUtils.setTypefaceRecursive(topSellerName, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(topSellerOfficerTitle, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topSellerDirector, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topSellerTenPercentOwner, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(topSellerUnits, GuiUtils.robotoMedium);
            GuiUtils.setTypefaceRecursive(topSellerBoughtSoldText, GuiUtils.robotoLight);
            // Rebuilds the shared period list with three choices in this order: Month1 (index 0),
            // Months3 (index 1) and Years10 (index 2). Adapters created by earlier holders wrap
            // the same list.
            periods.clear();
            periods.add(Period.Month1);
            periods.add(Period.Months3);
            periods.add(Period.Years10);
            ArrayAdapter<Period> adapter = new ThemedArrayAdapter<>(spinner.getContext(), R.layout.bar_chart_composite_view_simple_spinner_item, periods);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The stored period is matched against the list just filled, so the list must be
            // populated before the index is computed.
            spinner.setSelection(getSelectedPeriodIndex());
            spinner.setOnItemSelectedListener(new PeriodSelectedListener(this));
            // Captured once here; the share click later uses its code for the image title and the
            // analytics label.
            final StockInfo stockInfo = fragment.stockInfo;
            View shareButton = view.findViewById(R.id.share_button);
            this.shareTitle = view.getContext().getString(R.string.insider_summary);
            final SummaryViewHolder holder = this;
            // Builds a shareable image from this holder's whole item view and logs a share event
            // tagged with the stock code.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShareImageBuilder builder = new ShareImageBuilder(holder.outerSection().fragment.requireContext(), holder.view, stockInfo.code, holder.shareTitle);
                    builder.share();
                    GuiUtils.logAnalyticsEvent("InsiderSummarySection", "share", stockInfo.code.toString());
                }
            });
            // Flips the persisted collapsed option, then refreshes visibility. The analytics label
            // reflects the new state: if the section is collapsed after the flip, "Less" is
            // logged.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final JStockOptions jStockOptions = JStockApplication.instance.options;
                    jStockOptions.setMoreInsiderSummaryCollapsed(!jStockOptions.isMoreInsiderSummaryCollapsed());
                    holder.updateMoreButton();
                    GuiUtils.logAnalyticsEvent("InsiderSummarySection", "More", jStockOptions.isMoreInsiderSummaryCollapsed() ? "Less" : "More");
                }
            });
        }

        /**
         * Gives anonymous listeners access to the enclosing section's fragment.
         */
        final InsiderSummarySection outerSection() {
            return InsiderSummarySection.this;
        }

        /**
         * Returns the position of the stored chart period in periods. If that period is not one of
         * the three listed, it falls back to the last index. For example, Month1 gives 0, and any
         * unlisted period gives 2, which is Years10.
         */
        public final int getSelectedPeriodIndex() {
            final Period period = JStockApplication.instance.options.getInsiderSummaryChartPeriod();
            int index = periods.size() - 1;
            int cnt = 0;
            for (Period _period : periods) {
                if (_period == period) {
                    index = cnt;
                    break;
                }
                cnt++;
            }
            return index;

        }

        /**
         * Reads the persisted flag on every call, so all holders show the same more/less state.
         * When collapsed, the extra layout is GONE and the button reads "more"; otherwise the
         * layout is visible and the button reads "less".
         */
        public final void updateMoreButton() {
            if (JStockApplication.instance.options.isMoreInsiderSummaryCollapsed()) {
                moreLayout.setVisibility(View.GONE);
                moreButton.setText(R.string.btn_more);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
                moreButton.setText(R.string.btn_less);
            }
        }
    }

    /**
     * Holder for the empty state; the message is filled in by getEmptyViewHolder.
     */
    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the failed state. A tap anywhere on the retry layout calls fragment.retry(), and
     * a ScaleTouchListener built on the retry text view handles touches on that layout.
     */
    public final class FailedViewHolder extends RecyclerView.ViewHolder {
        public FailedViewHolder(View view) {
            super(view);

            GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);

            View tapToRetryTextView = view.findViewById(R.id.tap_to_retry_text_view);
            View tapToRetryLinearLayout = view.findViewById(R.id.tap_to_retry_linear_layout);
            tapToRetryLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.retry();
                }
            });
            tapToRetryLinearLayout.setOnTouchListener(new ScaleTouchListener(tapToRetryTextView));
        }
    }

    // Item, loading, failed and empty layouts of this section.
    private static SectionParameters sectionParameters() {
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.insider_summary_item_section);
        builder.loadingResourceId = R.layout.insider_loading_section;
        builder.failedResourceId = R.layout.insider_failed_section;
        builder.emptyResourceId = R.layout.insider_empty_section;
        return new SectionParameters(builder);
    }

    /**
     * Resolves every theme-dependent value once, up front, so binding needs no theme lookups. The
     * fragment must already be attached, because requireContext() is called here.
     */
    public InsiderSummarySection(InsiderFragment fragment, SectionedRecyclerViewAdapter listener) {
        super(sectionParameters());
        this.fragment = fragment;
        this.listener = listener;

        Context context = this.fragment.requireContext();

        Resources.Theme theme = context.getTheme();

        // The helper returns a TypedValue, and that same object is reused for every later
        // resolveAttribute call. Each value is therefore copied into a field before the next call
        // overwrites it.
        TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.accountBoxIcon, true);
        this.placeholderImage = typedValue.resourceId;

        // These attributes are read through data as colour ints, not as resource ids.
        theme.resolveAttribute(R.attr.insiderBuyTagTextViewBackgroundColor, typedValue, true);
        this.buyTagColor = typedValue.data;

        theme.resolveAttribute(R.attr.insiderSellTagTextViewBackgroundColor, typedValue, true);
        this.sellTagColor = typedValue.data;

        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        this.primaryTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnPositiveTextViewColor, typedValue, true);
        this.positiveColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnNegativeTextViewColor, typedValue, true);
        this.negativeColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnNilTextViewColor, typedValue, true);
        this.nilColor = typedValue.data;

        this.animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * The section always reports one content item, the summary card, whatever the number of
     * filings.
     */
    @Override
    public final int getContentItemsTotal() {
        return 1;
    }

    /**
     * Fills the empty-state text with a template containing the stock code, such as a message
     * naming the code that has no insider data.
     */
    @Override
    public final RecyclerView.ViewHolder getEmptyViewHolder(View view) {
        final EmptyViewHolder holder = new EmptyViewHolder(view);
        GuiUtils.setTypefaceRecursive(view, GuiUtils.robotoLight);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(view.getContext().getString(R.string.doesnt_have_insider_template, fragment.stockInfo.code.toString()));
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new FailedViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SummaryViewHolder(view);
    }

    /**
     * Computes the summary when the holder has none, builds the pie chart when the holder has no
     * chart, then refreshes the best-price row, the top buyer and seller rows, the animation and
     * the more/less state.
     */
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SummaryViewHolder summaryHolder = (SummaryViewHolder)holder;

        // The section is read back through the holder, which is the same instance as this.
        final InsiderSummarySection insiderSummarySection = summaryHolder.outerSection();
        FilingsResponse filingsResponse = insiderSummarySection.fragment.insiderData;
        // With no response, or an empty filings list, the method returns before touching any view,
        // so the layout keeps whatever it last showed.
        if (filingsResponse == null) {
            return;
        }
        List<InsiderTransaction> insiderTransactions = filingsResponse.getFilings();
        if (insiderTransactions == null || insiderTransactions.isEmpty()) {
            return;
        }

        // Aggregation runs only on the first bind of a holder. A later bind reuses the stored
        // summary even if the stored period has changed, unless summary is reset elsewhere.
        if (summaryHolder.summary == null) {
            final List<InsiderTransaction> insiderTransactions2 = insiderSummarySection.fragment.insiderData.getFilings();
            // Only transactions dated on or after this period's start date are counted.
            final Period period = JStockApplication.instance.options.getInsiderSummaryChartPeriod();
            final Date start = period.getStartDate();
            // Per-owner totals keyed by owner name: map holds acquisitions and sellMap holds
            // dispositions.
            Map<String, InsiderSummary.SummarySection> map = new HashMap<>();
            Map<String, InsiderSummary.SummarySection> sellMap = new HashMap<>();

            // totalAmountOfShares sums acquired shares and totalValue sums disposed shares; both
            // count shares, not money.
            double totalAmountOfShares = 0.0;
            double totalValue = 0.0;
            // NaN marks "no priced trade seen". The buy-side variable ends up holding the lowest
            // positive acquisition price, and the sell-side variable the highest positive
            // disposition price.
            double averageBuyPrice = Double.NaN;
            double averageSellPrice = Double.NaN;

            for (InsiderTransaction transaction : insiderTransactions2) {
                final String transactionOwner = transaction.getOwnerName();
                final String transactionOfficerTitle = transaction.getOfficerTitle();
                final boolean transactionDirector = transaction.isDirector();
                final boolean transactionTenPercentOwner = transaction.isTenPercentOwner();
                final double transactionAmountOfShares = transaction.getAmountOfShares();
                final double transactionPrice = transaction.getTransactionPrice();
                // A transaction whose date does not parse is skipped, not treated as the end of
                // the range.
                final Date date = CountryUtils.parseDate(transaction.getTransactionDate());
                if (date == null) {
                    continue;
                }
                // Transactions are ordered newest first.
                if (date.before(start)) {
                    break;
                }

                // Code "A" counts as a buy and "D" as a sell. Any other code, or null, is ignored
                // but does not stop the loop.
                if ("A".equals(transaction.getAcquisitionDispositionCode())) {
                    totalAmountOfShares += transactionAmountOfShares;
                    // A zero or negative price is left out of the best-price tracking, though the
                    // shares still count toward the totals. For example, buys at 12.5, 0 and 11.0
                    // leave 11.0.
                    if (transactionPrice > 0.0) {
                        if (Double.isNaN(averageBuyPrice)) {
                            averageBuyPrice = transactionPrice;
                        } else if (transactionPrice < averageBuyPrice) {
                            averageBuyPrice = transactionPrice;
                        }
                    }

                    // Repeat owners have their shares added to the first entry, so the officer
                    // title and the director and ten-percent flags come from that owner's newest
                    // transaction in range. On the builder, code holds the officer title, selected
                    // the director flag and loading the ten-percent-owner flag.
                    final InsiderSummary.SummarySection other = map.get(transactionOwner);
                    if (other != null) {
                        other.value += transactionAmountOfShares;
                    } else {
                        InsiderSummary.SummarySection.SummarySectionBuilder builder = new InsiderSummary.SummarySection.SummarySectionBuilder();
                        builder.name = transactionOwner;
                        builder.code = transactionOfficerTitle;
                        builder.selected = transactionDirector;
                        builder.loading = transactionTenPercentOwner;
                        builder.value = transactionAmountOfShares;
                        map.put(transactionOwner, new InsiderSummary.SummarySection(builder));
                    }
                } else if ("D".equals(transaction.getAcquisitionDispositionCode())) {
                    // The sell branch mirrors the buy branch, but keeps the highest positive
                    // price. For example, sells at 20, 25 and 22 leave 25.
                    totalValue += transactionAmountOfShares;
                    if (transactionPrice > 0.0) {
                        if (Double.isNaN(averageSellPrice)) {
                            averageSellPrice = transactionPrice;
                        } else if (transactionPrice > averageSellPrice) {
                            averageSellPrice = transactionPrice;
                        }
                    }

                    // The same per-owner merge as the buy map, keyed by the same owner name, so
                    // one person can appear in both maps.
                    final InsiderSummary.SummarySection other = sellMap.get(transactionOwner);
                    if (other != null) {
                        other.value += transactionAmountOfShares;
                    } else {
                        InsiderSummary.SummarySection.SummarySectionBuilder builder = new InsiderSummary.SummarySection.SummarySectionBuilder();
                        builder.name = transactionOwner;
                        builder.code = transactionOfficerTitle;
                        builder.selected = transactionDirector;
                        builder.loading = transactionTenPercentOwner;
                        builder.value = transactionAmountOfShares;
                        sellMap.put(transactionOwner, new InsiderSummary.SummarySection(builder));
                    }
                }
            }

            // Picks the owner with the largest acquired total. Because the running best starts at
            // 0.0, an owner whose total is 0 or negative is never chosen, and the result can stay
            // null even when the map is not empty. On a tie, the entry met first in HashMap
            // iteration order wins.
            InsiderSummary.SummarySection buyerSection = null;
            if (map.isEmpty()) {
                buyerSection = null;
            } else {
                double buy = 0.0;
                for (InsiderSummary.SummarySection section : map.values()) {
                    if (section.value > buy) {
                        buy = section.value;
                        buyerSection = section;
                    }
                }
            }

            // Same selection for the largest disposed total, with the same null and tie behaviour.
            InsiderSummary.SummarySection sellerSection = null;
            if (sellMap.isEmpty()) {
                sellerSection = null;
            } else {
                double sell = 0.0;
                for (InsiderSummary.SummarySection section : sellMap.values()) {
                    if (section.value > sell) {
                        sell = section.value;
                        sellerSection = section;
                    }
                }
            }

            // With 300 shares bought and 100 sold, totalData is 400, the buy share is 75 and the
            // sell share is 25. When totalData is 0, both stay 0.0, which avoids dividing by zero.
            final double totalData = totalAmountOfShares + totalValue;
            double netBuyPercent = 0.0;
            double netSellPercent = 0.0;
            if (totalData > 0.0) {
                netBuyPercent = totalAmountOfShares / totalData * 100.0;
                netSellPercent = totalValue / totalData * 100.0;
            }

            // The InsiderSummary fields receive these values: averageBuyPrice gets the combined
            // share total, averageSellPrice the buy percentage, netValue the sell percentage,
            // buyRatio the lowest buy price, and sellRatio the highest sell price. All code below
            // reads the fields with this meaning.
            InsiderSummary summary = new InsiderSummary();
            summary.totalShares = totalAmountOfShares;
            summary.totalValue = totalValue;
            summary.averageBuyPrice = totalData;
            summary.averageSellPrice = netBuyPercent;
            summary.netValue = netSellPercent;
            summary.buyRatio = averageBuyPrice;
            summary.sellRatio = averageSellPrice;
            summary.buySection = buyerSection;
            summary.sellSection = sellerSection;
            summaryHolder.summary = summary;
        }

        // The chart's data is configured only once per holder; later binds reach the animation
        // step with the chart already set up.
        if (summaryHolder.chart == null) {
            summaryHolder.chart = summaryHolder.view.findViewById(R.id.pie_chart);
            // A combined share total of 0 leaves the chart cleared, with no slices.
            if (summaryHolder.summary.averageBuyPrice == 0.0) {
                summaryHolder.chart.clear();
            } else {
                // The slice labels append the buy and sell percentages formatted with the shared
                // percent format, for example " (75%)" and " (25%)".
                final String buy = " (" + ((NumberFormat) PortfolioUtils.percentFormat.get()).format(summaryHolder.summary.averageSellPrice) + "%)";
                final String sell = " (" + ((NumberFormat) PortfolioUtils.percentFormat.get()).format(summaryHolder.summary.netValue) + "%)";
                summaryHolder.chart.setUsePercentValues(false);
                summaryHolder.chart.getDescription().setEnabled(false);
                summaryHolder.chart.setExtraLeftOffset(8.0f);
                summaryHolder.chart.setExtraTopOffset(8.0f);
                summaryHolder.chart.setExtraRightOffset(8.0f);
                summaryHolder.chart.setExtraBottomOffset(8.0f);

                summaryHolder.chart.setDrawHoleEnabled(false);
                summaryHolder.chart.setRotationEnabled(false);
                summaryHolder.chart.setHighlightPerTapEnabled(true);

                Context context = summaryHolder.chart.getContext();

                // Populating the MPAndroidChart list of entries
                final List<PieEntry> values = new ArrayList<>();
                // The sell slice is added first and the buy slice second, which matches the order
                // of the colours list below.
                values.add(new PieEntry((float) summaryHolder.summary.totalValue, context.getString(R.string.sell) + sell));
                values.add(new PieEntry((float) summaryHolder.summary.totalShares, context.getString(R.string.buy) + buy));

                // The data set is configured twice. The later calls overwrite the earlier ones, so
                // the settings in force are a slice space of 3, a selection shift of 5, labels and
                // values outside the slices, and value lines in the primary text colour.
                PieDataSet dataSet = new PieDataSet(values, "");
                dataSet.setSliceSpace(0.0f);
                dataSet.setSelectionShift(18.0f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
                dataSet.setValueLineColor(Color.BLACK);
                dataSet.setValueLineWidth(1f);
                dataSet.setValueLinePart1OffsetPercentage(75f);
                dataSet.setValueLinePart1Length(0.3f);
                dataSet.setValueLinePart2Length(0.4f);
                dataSet.setValueLineVariableLength(true);

                dataSet.setDrawIcons(false);
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);

                dataSet.setValueLineColor(insiderSummarySection.primaryTextColor);
                dataSet.setValueLinePart1OffsetPercentage(70f);
                dataSet.setValueLinePart1Length(0.6f);
                dataSet.setValueLinePart2Length(0.8f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                // The colours are listed sell first, then buy, so each slice takes the matching
                // tag colour.
                final List<Integer> colors = new ArrayList<>();

                for (int color : new int[]{insiderSummarySection.sellTagColor, insiderSummarySection.buyTagColor}) {
                    colors.add(color);
                }
                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);

                context.getString(R.string.stats_shares).toLowerCase();
                // Slice values are shown with LargeValueFormatter, which abbreviates large share
                // counts.
                LargeValueFormatter formatter = new LargeValueFormatter();
                for (Iterator iterator = data.getDataSets().iterator(); iterator.hasNext();) {
                    IDataSet set = (IDataSet) iterator.next();
                    set.setValueFormatter(formatter);
                }

                data.setValueTextSize(14f);
                for (Iterator iterator = data.getDataSets().iterator(); iterator.hasNext();) {
                    IDataSet set = (IDataSet) iterator.next();
                    set.setValueTextColor(insiderSummarySection.primaryTextColor);
                }
                data.setValueTypeface(GuiUtils.robotoRegular);
                // After the data is attached, any highlight left from before is cleared and the
                // chart is redrawn.
                summaryHolder.chart.setData(data);

                // undo all highlights
                summaryHolder.chart.highlightValues(null);
                summaryHolder.chart.setLastHighlighted(null);

                summaryHolder.chart.invalidate();

                // The legend is hidden because each slice label already names its side.
                summaryHolder.chart.getLegend().setEnabled(false);

                summaryHolder.chart.setEntryLabelColor(insiderSummarySection.primaryTextColor);
                summaryHolder.chart.setEntryLabelTypeface(GuiUtils.robotoRegular);
                summaryHolder.chart.setEntryLabelTextSize(14f);
            }
        }

        {
            // The best-price row is hidden only when neither side had a priced trade; if one side
            // did, the row shows and the missing side reads N/A in the nil colour.
            Context context = insiderSummarySection.fragment.requireContext();
            boolean show = true;
            if (Double.isNaN(summaryHolder.summary.buyRatio) && Double.isNaN(summaryHolder.summary.sellRatio)) {
                summaryHolder.bestPriceLayout.setVisibility(View.GONE);
                show = false;
            } else {
                summaryHolder.bestPriceLayout.setVisibility(View.VISIBLE);
            }

            if (show) {
                if (Double.isNaN(summaryHolder.summary.buyRatio)) {
                    summaryHolder.bestBuyPriceText.setText(context.getString(R.string.na));
                    summaryHolder.bestBuyPriceText.setTextColor(insiderSummarySection.nilColor);
                } else {
                    // Prices are formatted to four decimal places, with the lowest buy in the
                    // positive colour and the highest sell in the negative colour.
                    summaryHolder.bestBuyPriceText.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, summaryHolder.summary.buyRatio));
                    summaryHolder.bestBuyPriceText.setTextColor(insiderSummarySection.positiveColor);
                }

                if (Double.isNaN(summaryHolder.summary.sellRatio)) {
                    summaryHolder.bestSellPriceText.setText(context.getString(R.string.na));
                    summaryHolder.bestSellPriceText.setTextColor(insiderSummarySection.nilColor);
                } else {
                    summaryHolder.bestSellPriceText.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, summaryHolder.summary.sellRatio));
                    summaryHolder.bestSellPriceText.setTextColor(insiderSummarySection.negativeColor);
                }
            }
        }

        // With no top buyer, the whole buyer row is hidden; otherwise it is filled from
        // buySection.
        if (summaryHolder.summary.buySection == null) {
            summaryHolder.topBuyerLayout.setVisibility(View.GONE);
        } else {
            summaryHolder.topBuyerLayout.setVisibility(View.VISIBLE);

            Context context = insiderSummarySection.fragment.requireContext();
            {
                // The owner name doubles as the key for the logo URL and for the image click
                // listener.
                final String symbol = summaryHolder.summary.buySection.name;
                String logoUrlAsString = NetworkUtils.getLogoUrl(symbol);
                {
                    // Picasso loads the logo into the image view, showing the themed placeholder
                    // while loading and on error. A placeholder id of 0 throws
                    // IllegalArgumentException before the load starts.
                    RequestCreator creator = Picasso.get().load(logoUrlAsString);
                    if (insiderSummarySection.placeholderImage != 0) {
                        creator.placeholder(insiderSummarySection.placeholderImage);
                    } else {
                        throw new IllegalArgumentException("Placeholder image resource invalid.");
                    }
                    if (insiderSummarySection.placeholderImage != 0) {
                        creator.error(insiderSummarySection.placeholderImage);
                    } else {
                        throw new IllegalArgumentException("Error image resource invalid.");
                    }
                    creator.into(summaryHolder.topBuyerImage);
                }
                summaryHolder.topBuyerImage.setOnClickListener(new TopBuyerImageClickListener(context, symbol));

                // The name is rendered as link-styled text, and the name layout gets the search
                // click listener.
                setHtmlText(insiderSummarySection, symbol, summaryHolder.topBuyerName, summaryHolder.topBuyerNameLayout);

                // A blank officer title hides its view, so it leaves no empty gap.
                final String officerTitle = summaryHolder.summary.buySection.code;
                if (GuiUtils.isBlank(officerTitle)) {
                    summaryHolder.topBuyerOfficerTitle.setVisibility(View.GONE);
                } else {
                    summaryHolder.topBuyerOfficerTitle.setVisibility(View.VISIBLE);
                    summaryHolder.topBuyerOfficerTitle.setText(officerTitle);
                }
            }

            // The director and ten-percent-owner badges are shown or hidden from the flags stored
            // in selected and loading.
            if (summaryHolder.summary.buySection.selected) {
                summaryHolder.topBuyerDirector.setVisibility(View.VISIBLE);
            } else {
                summaryHolder.topBuyerDirector.setVisibility(View.GONE);
            }

            if (summaryHolder.summary.buySection.loading) {
                summaryHolder.topBuyerTenPercentOwner.setVisibility(View.VISIBLE);
            } else {
                summaryHolder.topBuyerTenPercentOwner.setVisibility(View.GONE);
            }

            // The share total is cast to long before formatting, so any fractional shares are
            // dropped.
            summaryHolder.topBuyerUnits.setText(GuiUtils.formatVolume(null, (long)summaryHolder.summary.buySection.value));
        }

        // The seller row mirrors the buyer row, using sellSection and the seller views.
        if (summaryHolder.summary.sellSection == null) {
            summaryHolder.topSellerLayout.setVisibility(View.GONE);
        } else {
            summaryHolder.topSellerLayout.setVisibility(View.VISIBLE);

            Context context = insiderSummarySection.fragment.requireContext();
            {
                final String symbol = summaryHolder.summary.sellSection.name;
                String logoUrlAsString = NetworkUtils.getLogoUrl(symbol);
                {
                    RequestCreator creator = Picasso.get().load(logoUrlAsString);
                    if (insiderSummarySection.placeholderImage != 0) {
                        creator.placeholder(insiderSummarySection.placeholderImage);
                    } else {
                        throw new IllegalArgumentException("Placeholder image resource invalid.");
                    }
                    if (insiderSummarySection.placeholderImage != 0) {
                        creator.error(insiderSummarySection.placeholderImage);
                    } else {
                        throw new IllegalArgumentException("Error image resource invalid.");
                    }
                    creator.into(summaryHolder.topSellerImage);
                }
                // The image click listener gets the seller name and the fragment context.
                summaryHolder.topSellerImage.setOnClickListener(new TopSellerImageClickListener(context, symbol));

                setHtmlText(insiderSummarySection, symbol, summaryHolder.topSellerName, summaryHolder.topSellerNameLayout);

                final String officerTitle = summaryHolder.summary.sellSection.code;
                if (GuiUtils.isBlank(officerTitle)) {
                    summaryHolder.topSellerOfficerTitle.setVisibility(View.GONE);
                } else {
                    summaryHolder.topSellerOfficerTitle.setVisibility(View.VISIBLE);
                    summaryHolder.topSellerOfficerTitle.setText(officerTitle);
                }
            }

            if (summaryHolder.summary.sellSection.selected) {
                summaryHolder.topSellerDirector.setVisibility(View.VISIBLE);
            } else {
                summaryHolder.topSellerDirector.setVisibility(View.GONE);
            }

            if (summaryHolder.summary.sellSection.loading) {
                summaryHolder.topSellerTenPercentOwner.setVisibility(View.VISIBLE);
            } else {
                summaryHolder.topSellerTenPercentOwner.setVisibility(View.GONE);
            }

            // As on the buyer side, the total is truncated to a whole share count before display.
            summaryHolder.topSellerUnits.setText(GuiUtils.formatVolume(null, (long)summaryHolder.summary.sellSection.value));
        }

        // The flag lives on the fragment, so only the bind that finds it false animates the chart.
        // Later binds, including binds on new holders, just redraw it.
        if (insiderSummarySection.fragment.chartAnimated == false) {
            insiderSummarySection.fragment.chartAnimated = true;
            summaryHolder.chart.animateY(insiderSummarySection.animDuration, Easing.EasingOption.EaseInOutQuad);
        } else {
            summaryHolder.chart.invalidate();
        }

        // The more/less state is applied on every bind, so recycled holders match the persisted
        // collapsed option.
        summaryHolder.updateMoreButton();
    }
}
