/*
 * Feeds a RecyclerView with one summary header at adapter position 0, followed by one card per
 * sold portfolio entry, so adapter position p maps to portfolio index p - 1. The constructor
 * resolves theme colours, margins and the header height once. onCreateViewHolder then inflates and
 * styles a holder per view type, and onBindViewHolder fills it with either the totals or one
 * entry's value, prices, cost, units and profit. Row clicks and long clicks go to listener objects
 * that are handed this adapter. selectedPositions, keyed by portfolio index, decides each row's
 * activated state. sortByColumn reorders the shared portfolio list in place, rebinds the rows and
 * records the sort choice in the options.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class DetailedSellPortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final Country country;
    /**
     * The list that is displayed and sorted; sortByColumn calls Collections.sort on this same
     * object, so the caller's list is reordered too.
     */
    public final PortfolioRow portfolio;
    public final PortfolioRealTimeInfo realTimeInfo;
    public final RecyclerView recyclerView;
    public final WatchlistRowCallbacks callback;

    /**
     * Holds the header's text views, looked up once in onCreateViewHolder so that binding does no
     * findViewById calls.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTextView;
        public TextView profitTextView;
        public TextView sellPriceTextView;
        public TextView buyPriceTextView;
        public TextView costTextView;
        public TextView unitsTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Holds one entry card's text views, looked up once when the holder is created and reused each
     * time a recycled view is rebound.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        public RowViewHolder(View itemView) {
            super(itemView);
        }
        
        public TextView dateTextView;
        public TextView referenceDateTextView;
        public TextView valueTextView;
        public TextView sellPriceTextView;
        public TextView buyPriceTextView;        
        public TextView costTextView;
        public TextView unitsTextView;
        public TextView profitTextView;
    }
    
    /**
     * One instance is shared by every row except the last: 8dp side margins and a 10dp top margin,
     * with no bottom margin.
     */
    public final LinearLayout.LayoutParams rowLayoutParams;
    /**
     * Same as rowLayoutParams plus a 10dp bottom margin, so the final card keeps space below it
     * instead of ending flush with the list.
     */
    public final LinearLayout.LayoutParams lastRowLayoutParams;
    /**
     * The platform's medium animation time, used as both the fade-in and fade-out time of the row
     * highlight drawable.
     */
    public final int animationDuration;
    // Theme-driven colors resolved in the constructor.
    public final int primaryColor;
    public final int positiveTextColor;
    public final int negativeTextColor;
    public final int nilTextColor;
    /**
     * Label backgrounds paint the row's date view; the three values cover profit above, below and
     * exactly at zero.
     */
    public final int positiveLabelBackground;
    public final int negativeLabelBackground;
    public final int nilLabelBackground;
    /**
     * This and cardResId hold resource ids taken from tv.resourceId, unlike the colour fields
     * above, which hold tv.data.
     */
    public final int rowSelectorResId;
    public final int cardResId;
    /**
     * The toolbar height drives the header layout: the colour label is 1.5 times this height and
     * the card is pushed down by half of it. With a 56 px toolbar, the label is 56 / 2 + 56 = 84
     * px tall and the card's top margin is 28 px.
     */
    public final int headerHeight;

    // Registered data observers, kept so they can be re-registered when the
    // stable ids flag changes.
    public final ArrayList<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();

    /**
     * Keys are portfolio indices (adapter position - 1), not adapter positions; a missing key
     * reads as not selected.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public boolean selectionEnabled = false;

    /**
     * The activity's theme must define every attribute resolved below. When setHasStableIds runs
     * at the end, the observers list is still empty, so the detach and re-attach loops in the
     * override do nothing.
     */
    public DetailedSellPortfolioAdapter(FragmentActivity activity, Country country, PortfolioRow portfolio, PortfolioRealTimeInfo realTimeInfo, RecyclerView recyclerView, WatchlistRowCallbacks callback) {
        this.activity = activity;
        this.country = country;
        this.portfolio = portfolio;
        this.realTimeInfo = realTimeInfo;
        this.recyclerView = recyclerView;
        this.callback = callback;

        this.rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lastRowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        {
            final int hMargin = GuiUtils.dpToPx(8.0f);
            final int vMarginTop = GuiUtils.dpToPx(10.0f);
            rowLayoutParams.setMargins(hMargin, vMarginTop, hMargin, 0);
            lastRowLayoutParams.setMargins(hMargin, vMarginTop, hMargin, vMarginTop);
        }

        this.animationDuration = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        {
            // One TypedValue is reused for every lookup, so each result is copied into its field
            // before the next resolveAttribute call overwrites it.
            final TypedValue tv = new TypedValue();
            final Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, tv, true);
            this.primaryColor = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioPositiveTextViewColor, tv, true);
            this.positiveTextColor = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioNegativeTextViewColor, tv, true);
            this.negativeTextColor = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioNilTextViewColor, tv, true);
            this.nilTextColor = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioPositiveColorLabelBackground, tv, true);
            this.positiveLabelBackground = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioNegativeColorLabelBackground, tv, true);
            this.negativeLabelBackground = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioNilColorLabelBackground, tv, true);
            this.nilLabelBackground = tv.data;
            theme.resolveAttribute(R.attr.sellPortfolioRowLayoutSelector, tv, true);
            this.rowSelectorResId = tv.resourceId;
            theme.resolveAttribute(R.attr.sellPortfolioCard, tv, true);
            this.cardResId = tv.resourceId;
        }

        this.headerHeight = GuiUtils.getToolbarHeight(activity);

        // Stable ids let RecyclerView follow each row by its entry id when sortByColumn reorders
        // the list.
        setHasStableIds(true);
    }

    /**
     * Picks the net total when fee calculation is on and the raw transaction amount otherwise.
     * This is the same choice onBindViewHolder makes for a row's sell value.
     */
    public static double getSellValue(PortfolioEntry pe) {
        return JStockOptions.isFeeCalculationEnabled() ? pe.netTotal : pe.transaction.amount;
    }
    
    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty portfolio still yields a count of 1 and shows
        // only the header.
        return portfolio.size() + 1;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // A call that does not change the flag returns at once and leaves the observers untouched.
        if (hasStableIds() == hasStableIds) {
            return;
        }
        
        // Observers are detached while the flag changes, then attached again.
        for (RecyclerView.AdapterDataObserver o : observers) {
            // RecyclerView refuses to change the stable-ids flag while observers are registered.
            // The super methods are called directly so that the overrides below do not remove the
            // observers from the list before they are re-registered.
            super.unregisterAdapterDataObserver(o);
        }

        super.setHasStableIds(hasStableIds);

        for (RecyclerView.AdapterDataObserver o : observers) {
            super.registerAdapterDataObserver(o);
        }
    }
    
    @Override
    public long getItemId(int position) {
        // The header reuses the portfolio's own id, so stable ids stay distinct only if
        // portfolio.id differs from every entry id.
        final boolean isPositionHeaderEntry = position == 0;
        if (isPositionHeaderEntry) return portfolio.id;
        
        return portfolio.get(position - 1).id;
    }
        
    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is an entry card; onCreateViewHolder branches on exactly
        // these values.
        if (position == 0) return 0;
        
        return 1;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        
        if (viewType == 0) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            view = li.inflate(R.layout.detailed_sell_portfolio_header_layout, parent, false);            
            
            View colorLabel = view.findViewById(R.id.color_label);
            LinearLayout card = (LinearLayout)view.findViewById(R.id.sell_portfolio_card);
            
            // The label covers the toolbar area plus half a toolbar more, and the card starts half
            // a toolbar down, so the card overlaps the label's lower part.
            colorLabel.getLayoutParams().height = headerHeight / 2 + headerHeight;
            ((ViewGroup.MarginLayoutParams)card.getLayoutParams()).topMargin = headerHeight / 2;

            RecyclerView.ViewHolder holder = new DetailedSellPortfolioAdapter.HeaderViewHolder(view);

            HeaderViewHolder hvh = (HeaderViewHolder)holder;
            hvh.valueTextView = (TextView)view.findViewById(R.id.value_text_view);
            hvh.profitTextView = (TextView)view.findViewById(R.id.profit_text_view);
            hvh.sellPriceTextView = (TextView)view.findViewById(R.id.sell_price_text_view);
            hvh.buyPriceTextView = (TextView)view.findViewById(R.id.buy_price_text_view);
            hvh.costTextView = (TextView)view.findViewById(R.id.cost_text_view);
            hvh.unitsTextView = (TextView)view.findViewById(R.id.units_text_view);
            
            TextView sellPriceLabel = (TextView)view.findViewById(R.id.sell_price_label_text_view);
            TextView buyPriceLabel = (TextView)view.findViewById(R.id.buy_price_label_text_view);
            TextView costLabel = (TextView)view.findViewById(R.id.cost_label_text_view);
            TextView unitsLabel = (TextView)view.findViewById(R.id.units_label_text_view);

            // In the header, the headline value and profit use the condensed face, while the
            // detail values and their labels use the light face.
            final Typeface typefaceCondensedRegular = GuiUtils.robotoCondensedRegular;
            final Typeface typefaceLight = GuiUtils.robotoLight;
                    
            GuiUtils.setTypefaceRecursive(hvh.profitTextView, typefaceCondensedRegular);
            GuiUtils.setTypefaceRecursive(hvh.valueTextView, typefaceCondensedRegular);
            GuiUtils.setTypefaceRecursive(hvh.sellPriceTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(hvh.buyPriceTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(hvh.costTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(hvh.unitsTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(sellPriceLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(buyPriceLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(costLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(unitsLabel, typefaceLight);
            return holder;
        } else {
            final LayoutInflater li = LayoutInflater.from(parent.getContext());
            view = li.inflate(R.layout.detailed_sell_portfolio_card_row_layout, parent, false);
            // The listeners are attached once, at creation, and each is given this adapter and the
            // row view. Recycled views therefore keep them and need no work in onBindViewHolder.
            view.setOnClickListener(new HeaderOffsetClickListener(this, view));
            view.setOnLongClickListener(new RowLongClickListener(this, view));
                    
            RecyclerView.ViewHolder holder = new DetailedSellPortfolioAdapter.RowViewHolder(view);

            RowViewHolder rvh = (RowViewHolder)holder;
            rvh.dateTextView = (TextView)view.findViewById(R.id.date_text_view);
            rvh.referenceDateTextView = (TextView)view.findViewById(R.id.reference_date_text_view);
            rvh.valueTextView = (TextView)view.findViewById(R.id.value_text_view);
            rvh.sellPriceTextView = (TextView)view.findViewById(R.id.sell_price_text_view);
            rvh.buyPriceTextView = (TextView)view.findViewById(R.id.buy_price_text_view);
            rvh.costTextView = (TextView)view.findViewById(R.id.cost_text_view);
            rvh.unitsTextView = (TextView)view.findViewById(R.id.units_text_view);
            rvh.profitTextView = (TextView)view.findViewById(R.id.profit_text_view);            
            
            TextView sellPriceLabel = (TextView)view.findViewById(R.id.sell_price_label_text_view);
            TextView buyPriceLabel = (TextView)view.findViewById(R.id.buy_price_label_text_view);
            TextView costLabel = (TextView)view.findViewById(R.id.cost_label_text_view);
            TextView unitsLabel = (TextView)view.findViewById(R.id.units_label_text_view);
            TextView profitLabel = (TextView)view.findViewById(R.id.profit_label_text_view);
            
            // In rows, the date, reference date and value use the medium face; the numbers and
            // labels below use the light face.
            final Typeface typefaceCondensedRegular = GuiUtils.robotoMedium;
            final Typeface typefaceLight = GuiUtils.robotoLight;
            
            GuiUtils.setTypefaceRecursive(rvh.dateTextView, typefaceCondensedRegular);
            GuiUtils.setTypefaceRecursive(rvh.referenceDateTextView, typefaceCondensedRegular);
            GuiUtils.setTypefaceRecursive(rvh.valueTextView, typefaceCondensedRegular);
            
            GuiUtils.setTypefaceRecursive(rvh.sellPriceTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(rvh.buyPriceTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(rvh.costTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(rvh.unitsTextView, typefaceLight);
            GuiUtils.setTypefaceRecursive(rvh.profitTextView, typefaceLight);
            
            GuiUtils.setTypefaceRecursive(sellPriceLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(buyPriceLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(costLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(unitsLabel, typefaceLight);
            GuiUtils.setTypefaceRecursive(profitLabel, typefaceLight);
            
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);

        if (payloads.isEmpty()) return;
        
        Object payload = payloads.get(0);
        if (!(payload instanceof Integer)) return;

        // Only the row whose own position was sent as payload gets the highlight animation.
        Integer payloadInteger = (Integer) payload;
        // For example, notifyItemChanged(3, 3) animates the row at adapter position 3. A payload
        // of 3 arriving at position 4 only rebinds that row.
        if (payloadInteger != position) return;        
        
        final Context context = activity;
        final TypedValue tv = new TypedValue();
        final Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();
        // The animation list comes from a theme attribute, so each theme can supply its own
        // highlight frames.
        theme.resolveAttribute(R.attr.sellPortfolioRowLayoutAnimatorList, tv, true);
        AnimationDrawable animationDrawable = (AnimationDrawable)resources.getDrawable(tv.resourceId, theme);
        // The wrapper carries a finishedListener, here given this adapter and the row view. It
        // replaces the row background for the length of the animation.
        AnimationDrawableWithCallback animationDrawableWithCallback = new AnimationDrawableWithCallback(animationDrawable);
        animationDrawableWithCallback.finishedListener = new RowBackgroundRestorer(this, holder.itemView);
        holder.itemView.setBackground(animationDrawableWithCallback);
        // The fade times are set before start(), so every frame change cross-fades over
        // animationDuration.
        animationDrawableWithCallback.setEnterFadeDuration(animationDuration);
        animationDrawableWithCallback.setExitFadeDuration(animationDuration);
        animationDrawableWithCallback.start();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailedSellPortfolioAdapter.HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder)holder;
            
            // With an empty portfolio, the header is not bound at all and its views keep whatever
            // text they already show.
            if (portfolio.isEmpty() == false) {
                final double unitsTotal = portfolio.getQuantity();
                final double sellValueTotal = PortfolioUtils.getTotalValue(portfolio);
                
                final double costTotal = PortfolioUtils.getTotalCost(portfolio);
                
                final double buyValueTotal = PortfolioUtils.getTotalCost(portfolio);                
                // Profit is total value minus total cost: a value of 1200 against a cost of 1000
                // gives 200.
                final double profitTotal = PortfolioUtils.getTotalValue(portfolio) - buyValueTotal;
                final double profitPctTotal = PortfolioUtils.getProfitPercentage(portfolio);
                
                // The averages fall back to 0.0 when total units are zero. Otherwise, for example,
                // 1200 over 100 units gives a sell price of 12.
                final double sellPriceAvg = unitsTotal == 0 ? 0.0 : sellValueTotal / unitsTotal;
                final double buyPriceAvg = unitsTotal == 0 ? 0.0 : costTotal / unitsTotal;
                
                hvh.profitTextView.setTextColor(getProfitTextColor(profitTotal));

                // The stock code and exchange rate come from the first entry, which is safe only
                // because the isEmpty check above guarantees one exists.
                final Code code = portfolio.get(0).transaction.stockInfo.code;                                
                final Currency portfolioCurrencyCountry = PortfolioUtils.getLocalCurrency(country);
                final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(realTimeInfo, portfolioCurrencyCountry, code);
                                
                {
                    final JStockOptions jStockOptions = JStockApplication.instance.options;
                    final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                    // The value is multiplied by the exchange rate before formatting: 1200 at a
                    // rate of 0.25 shows 300. The boolean passed in is true only when currency
                    // exchange is enabled for the country and the rate is not estimated.
                    hvh.valueTextView.setText(PriceFormatter.formatPriceForCountry(country, decimalPlace, false, jStockOptions.isCurrencyExchangeEnable(country) && !exchangeRate.estimated, sellValueTotal * exchangeRate.rate), TextView.BufferType.SPANNABLE);
                    hvh.sellPriceTextView.setText(PortfolioUtils.formatPrice(decimalPlace, sellPriceAvg, false));
                    hvh.buyPriceTextView.setText(PortfolioUtils.formatPrice(decimalPlace, buyPriceAvg, false));
                    
                    // For a subunit stock currency, cost and profit are divided by 100 (a cost of
                    // 150000 shows as 1500), while the value and the average prices are passed
                    // through unchanged.
                    final boolean shouldInvertPrice = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(realTimeInfo, code));
                    if (shouldInvertPrice) {
                        final double buyValueTotalInverted = costTotal / 100.0;                        
                        hvh.costTextView.setText(PortfolioUtils.formatPrice(decimalPlace, buyValueTotalInverted, false));
                    } else {
                        hvh.costTextView.setText(PortfolioUtils.formatPrice(decimalPlace, costTotal, false));
                    }

                    hvh.unitsTextView.setText(PortfolioUtils.formatUnits(unitsTotal));
                    
                    final String profitText;
                    if (shouldInvertPrice) {
                        profitText = PortfolioUtils.formatPrice(decimalPlace, profitTotal / 100.0, true);
                    } else {
                        profitText = PortfolioUtils.formatPrice(decimalPlace, profitTotal, true);
                    }
                    final String profitPctText = PortfolioUtils.formatPercentage(profitPctTotal, true, true);
                    // Profit is rendered as "amount (percentage)", with the sign flag on for both
                    // parts.
                    hvh.profitTextView.setText(profitText + " (" + profitPctText + ")");
                }
            } 
        } else {
            final RowViewHolder rvh = (RowViewHolder)holder;
            // The header occupies adapter position 0, so adapter position 1 is portfolio index 0.
            final int portfolioPosition = position - 1;
            // Because layout params are shared objects, each bind sets them both ways: a recycled
            // view that used to be the last row loses its bottom margin.
            final boolean lastEntry = portfolioPosition == portfolio.size() - 1;

            if (lastEntry) {
                holder.itemView.setLayoutParams(lastRowLayoutParams);
            } else {
                holder.itemView.setLayoutParams(rowLayoutParams);
            }
                
            PortfolioEntry pe = portfolio.get(portfolioPosition);

            final double units = pe.transaction.units;
            final double sellValueTotal;
            final double costTotal;
            // The fee setting picks net or raw figures for both sides together, so profit never
            // mixes a net value with a raw cost.
            if (JStockOptions.isFeeCalculationEnabled()) {
                sellValueTotal = pe.netTotal;
                costTotal = pe.getNetPurchaseValue();
            } else {
                sellValueTotal = pe.transaction.amount;
                costTotal = pe.transaction.purchaseTotal;
            }
                
            // Per-unit prices use 0.0 when the entry has zero units, which avoids a division by
            // zero.
            final double sellPrice = units == 0 ? 0.0 : sellValueTotal / units;
            final double buyPrice = units == 0 ? 0.0 : costTotal / units;
                      
            final double profit = sellValueTotal - costTotal;
            // Profit percentage is relative to cost: selling for 1100 against a cost of 1000 gives
            // 100, that is 10%. A zero cost shows 0%.
            final double profitPct = costTotal == 0 ? 0.0 : profit / costTotal * 100;
            
            final int profitTextColor = getProfitTextColor(profit);
            // The date view's background takes the profit-sign colour, so each card's date doubles
            // as its gain or loss marker.
            final int profitBackgroundColor = getProfitLabelBackground(profit);
            
            rvh.profitTextView.setTextColor(profitTextColor);
            rvh.dateTextView.setBackgroundColor(profitBackgroundColor);                    
            
            final DateFormat dateFormat = (DateFormat) GuiUtils.systemDateFormat.get();
            rvh.dateTextView.setText(dateFormat.format(pe.transaction.date.getTime()));
            
            // The reference date is shown only when the entry has one and the option is enabled.
            // Every branch sets visibility, because a recycled view may still be showing another
            // entry's date.
            if (pe.transaction.referenceDate == null) {
                rvh.referenceDateTextView.setVisibility(View.GONE);
            } else {
                if (JStockOptions.isShowReferenceDateEnabled()) {
                    rvh.referenceDateTextView.setText(dateFormat.format(pe.transaction.referenceDate.getTime()));
                    rvh.referenceDateTextView.setVisibility(View.VISIBLE);
                } else {
                    rvh.referenceDateTextView.setVisibility(View.GONE);
                }
            }

            // The code comes from the first entry rather than from pe, so every row uses the same
            // stock currency and exchange rate.
            final Code code = portfolio.get(0).transaction.stockInfo.code;            
            final Currency portfolioCurrencyCountry = PortfolioUtils.getLocalCurrency(country);
            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(realTimeInfo, portfolioCurrencyCountry, code);
            
            {
                final JStockOptions jStockOptions = JStockApplication.instance.options;
                final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                rvh.valueTextView.setText(PriceFormatter.formatPriceForCountry(country, decimalPlace, false, jStockOptions.isCurrencyExchangeEnable(country) && !exchangeRate.estimated, sellValueTotal * exchangeRate.rate), TextView.BufferType.SPANNABLE);
                rvh.sellPriceTextView.setText(PortfolioUtils.formatPrice(decimalPlace, sellPrice, false));
                rvh.buyPriceTextView.setText(PortfolioUtils.formatPrice(decimalPlace, buyPrice, false));
                
                // As in the header, only cost and profit are divided by 100 for a subunit
                // currency.
                final boolean shouldInvertPrice = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(realTimeInfo, code));
                if (shouldInvertPrice) {
                    final double buyValueTotalInverted = costTotal / 100.0;                
                    rvh.costTextView.setText(PortfolioUtils.formatPrice(decimalPlace, buyValueTotalInverted, false));
                } else {
                    rvh.costTextView.setText(PortfolioUtils.formatPrice(decimalPlace, costTotal, false));
                }
                
                rvh.unitsTextView.setText(PortfolioUtils.formatUnits(units));

                final String profitText;
                if (shouldInvertPrice) {
                    profitText = PortfolioUtils.formatPrice(decimalPlace, profit / 100.0, true);
                } else {
                    profitText = PortfolioUtils.formatPrice(decimalPlace, profit, true);
                }
                final String profitPctText = PortfolioUtils.formatPercentage(profitPct, true, true);
                rvh.profitTextView.setText(profitText + " (" + profitPctText + ")");
            }
            
            // The lookup uses the portfolio index, matching how selectedPositions is keyed.
            final boolean mActivated = selectedPositions.get(portfolioPosition, false);
            if (mActivated) {                
                holder.itemView.setActivated(true);
            } else {
                // A view that is still activated but no longer selected, whether recycled or just
                // deselected, first gets the card background back and is deactivated. A runnable
                // given this adapter and the view is then posted, so it runs after the current
                // pass.
                if (holder.itemView.isActivated()) {
                    holder.itemView.setBackgroundResource(cardResId);
                    holder.itemView.setActivated(false);
                    holder.itemView.post(new SetRowBackgroundRunnable(this, holder.itemView));
                } else {
                    holder.itemView.setActivated(false);
                }
            }
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adg) {
        // Every registration is mirrored in observers, so setHasStableIds can detach and re-attach
        // exactly the observers that RecyclerView holds.
        super.registerAdapterDataObserver(adg);
        this.observers.add(adg);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adg) {
        // The removal is mirrored as well, so the list never re-registers an observer that was
        // removed.
        super.unregisterAdapterDataObserver(adg);
        this.observers.remove(adg);
    }

    /**
     * Maps the profit's sign to a label background. Countries with inverted profit colours swap
     * the positive and negative colours, and only a profit of exactly 0.0 gets the nil colour. For
     * example, a profit of 5 in an inverted country returns negativeLabelBackground.
     */
    public int getProfitLabelBackground(double profit) {
        final boolean inverted = CountryUtils.isProfitColorInverted(country);

        if (profit > 0.0) {
            return inverted ? negativeLabelBackground : positiveLabelBackground;
        } else if (profit < 0.0) {
            return inverted ? positiveLabelBackground : negativeLabelBackground;
        } else {
            return nilLabelBackground;
        }
    }
    
    /**
     * Uses the same sign and inversion rule as getProfitLabelBackground, but returns text colours.
     */
    public int getProfitTextColor(double profit) {
        final boolean inverted = CountryUtils.isProfitColorInverted(country);

        if (profit > 0.0) {
            return inverted ? negativeTextColor : positiveTextColor;
        } else if (profit < 0.0) {
            return inverted ? positiveTextColor : negativeTextColor;
        } else {
            return nilTextColor;
        }
    }
    
    /**
     * column is an ordinal of DetailedSellPortfolioFragment.ColumnType, and values()[column]
     * throws for an index outside that enum. The comparators receive 1 for ascending and -1 for
     * descending.
     */
    public void sortByColumn(int column, boolean isAscending) {
        final Comparator<PortfolioEntry> comparator;

        final DetailedSellPortfolioFragment.ColumnType columnType = DetailedSellPortfolioFragment.ColumnType.values()[column];
        final int order = isAscending ? 1 : -1;
        switch (columnType) {
            case Date:
                comparator = new DateComparator(order);
                break;
            case Value:
                comparator = new ValueComparator(this, order);
                break;
            case Profit:
                // The Profit column is ordered by a fee-adjusted value comparator rather than by a
                // separately computed profit.
                comparator = new FeeAdjustedValueComparator(this, order);
                break;
            default:
                comparator = null;
        }
        
        // The sort is in place, and the caller's list is reordered with it.
        Collections.sort(portfolio, comparator);
        // Position 0 is the header, entries start at 1.
        notifyItemRangeChanged(1, portfolio.size(), null);
        
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        // Stores the chosen column and direction in the application's shared options after the
        // list has been reordered.
        jStockOptions.setDetailedSellPortfolioSortInfo(JStockOptions.SortInfo.newInstance(column, isAscending));
    }
}
