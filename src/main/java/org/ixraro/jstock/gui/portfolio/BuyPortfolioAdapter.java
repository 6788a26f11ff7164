/*
 * Binds each grouped holding (a PortfolioRow) of a buy portfolio to a card in a RecyclerView. For
 * each card it works out quantity, average buy price, cost, market value, profit and percentage
 * from the row and from the latest quotes in the portfolio's real-time info. Theme colours and
 * layout params are resolved once in the constructor and reused on every bind. The adapter reads
 * and changes buyPortfolio.rows, rowsByCode and the real-time quote maps directly, so callers
 * share that state with it. An Integer payload sent through the three-argument bind plays a
 * one-shot highlight, and removeGroup and sortByColumn change the row list before they notify the
 * RecyclerView.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import watchlist.WatchlistUtils;

public final class BuyPortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final Country country;
    public final Portfolio buyPortfolio;
    public final RecyclerView recyclerView;
    public final WatchlistRowCallbacks eventListener;
    /**
     * Weighted params for the profit area; the daily-profit setting picks the regular (1.0/1.0) or
     * compact (1.5/0.5) pair on each bind.
     */
    public final LinearLayout.LayoutParams profitTextLayoutParams;
    public final LinearLayout.LayoutParams profitLayoutParams;
    public final LinearLayout.LayoutParams compactProfitTextLayoutParams;
    public final LinearLayout.LayoutParams compactProfitLayoutParams;
    public final LinearLayout.LayoutParams itemLayoutParams;
    public final LinearLayout.LayoutParams lastItemLayoutParams;
    /**
     * Colour fields hold resolved colour values (TypedValue.data), while rowSelector,
     * cardBackground and the daily-profit backgrounds hold drawable resource ids
     * (TypedValue.resourceId).
     */
    public final int positiveTextColor;
    public final int negativeTextColor;
    public final int animationDuration;
    public final int rowSelector;
    public final int cardBackground;
    public final int nilTextColor;
    public final int positiveLabelBackground;
    public final int negativeLabelBackground;
    public final int nilLabelBackground;
    public final int positiveDailyProfitBackground;
    public final int negativeDailyProfitBackground;
    public final int nilDailyProfitBackground;

    // Positions of the rows which are currently activated.
    public final SparseBooleanArray activatedRows = new SparseBooleanArray();

    public boolean selectionEnabled = false;

    /**
     * A single TypedValue is reused for every theme lookup, so each field must be read right after
     * its own resolveAttribute call and before the next lookup overwrites it.
     */
    public BuyPortfolioAdapter(FragmentActivity activity, Country country, Portfolio buyPortfolio,
                               RecyclerView recyclerView, WatchlistRowCallbacks eventListener) {
        this.activity = activity;
        this.country = country;
        this.buyPortfolio = buyPortfolio;
        this.recyclerView = recyclerView;
        this.eventListener = eventListener;
        // Create layout params for items with margins
        this.itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the last card gets a bottom margin, so it gets separate params; both sets share the
        // same horizontal and top margins.
        this.lastItemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Separate layout params for profit views
        this.profitTextLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        this.profitLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The compact weights give the profit text three quarters of the row when the daily-profit
        // column is hidden, instead of the equal split used when it is shown.
        this.compactProfitTextLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
        this.compactProfitLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

        // Margins are converted from dp once: 8dp at the sides and 10dp at the top (and at the
        // bottom of the last card).
        int horizontalMargin = GuiUtils.dpToPx(8f);
        int topMargin = GuiUtils.dpToPx(10f);
        // Set margins for regular items
        this.itemLayoutParams.setMargins(horizontalMargin, topMargin,
                horizontalMargin, 0);
        // Set margins for last item (includes bottom margin)
        this.lastItemLayoutParams.setMargins(horizontalMargin, topMargin,
                horizontalMargin, topMargin);
        // The platform's medium animation time sets the fade in and fade out of the highlight
        // animation in the payload bind.
        this.animationDuration = activity.getResources().getInteger(
                android.R.integer.config_mediumAnimTime);
        final TypedValue tv = new TypedValue();
        final Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.buyPortfolioPositiveTextViewColor, tv, true);
        this.positiveTextColor = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioNegativeTextViewColor, tv, true);
        this.negativeTextColor = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioNilTextViewColor, tv, true);
        this.nilTextColor = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioPositiveColorLabelBackground,
                tv, true);
        this.positiveLabelBackground = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioNegativeColorLabelBackground,
                tv, true);
        this.negativeLabelBackground = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioNilColorLabelBackground, tv, true);
        this.nilLabelBackground = tv.data;
        theme.resolveAttribute(R.attr.buyPortfolioRowLayoutSelector, tv, true);
        this.rowSelector = tv.resourceId;
        theme.resolveAttribute(R.attr.buyPortfolioCard, tv, true);
        this.cardBackground = tv.resourceId;
        theme.resolveAttribute(R.attr.buyPortfolioPositiveDailyProfitTextViewBackgroundSelector,
                tv, true);
        this.positiveDailyProfitBackground = tv.resourceId;
        theme.resolveAttribute(R.attr.buyPortfolioNegativeDailyProfitTextViewBackgroundSelector,
                tv, true);
        this.negativeDailyProfitBackground = tv.resourceId;
        theme.resolveAttribute(R.attr.buyPortfolioNilDailyProfitTextViewBackgroundSelector,
                tv, true);
        this.nilDailyProfitBackground = tv.resourceId;
        // Stable ids come from PortfolioRow.id through getItemId, which lets the RecyclerView keep
        // views matched to rows across the full refresh done after sorting.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return buyPortfolio.rows.size();
    }

    @Override
    public long getItemId(int position) {
        // The id must stay the same for a row while it is in the list, or stable-id matching
        // breaks.
        return ((PortfolioRow) buyPortfolio.rows.get(position)).id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        var viewHolder = (BuyPortfolioViewHolder) holder;

        // Apply appropriate layout params based on position
        if (position == buyPortfolio.rows.size() - 1) {
            viewHolder.itemView.setLayoutParams(lastItemLayoutParams);
        } else {
            viewHolder.itemView.setLayoutParams(itemLayoutParams);
        }

        // When the daily-profit column is enabled it starts INVISIBLE, so it keeps its space, and
        // becomes VISIBLE further down only if a daily value exists. When the column is disabled,
        // GONE together with the compact weights frees its width.
        if (JStockOptions.isShowIndividualStockDailyProfit()) {
            viewHolder.profitLayout.setLayoutParams(profitLayoutParams);
            viewHolder.profitText.setLayoutParams(profitTextLayoutParams);
            viewHolder.invisibleSeparator.setVisibility(View.INVISIBLE);
            viewHolder.dailyProfitText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.profitLayout.setLayoutParams(compactProfitLayoutParams);
            viewHolder.profitText.setLayoutParams(compactProfitTextLayoutParams);
            viewHolder.invisibleSeparator.setVisibility(View.GONE);
            viewHolder.dailyProfitText.setVisibility(View.GONE);
        }

        PortfolioRow row = (PortfolioRow) buyPortfolio.rows.get(position);
        StockInfo stockInfo = ((PortfolioEntry) row.get(0)).transaction.stockInfo;
        Code code = stockInfo.code;
        Symbol symbol = stockInfo.symbol;
        // The average buy price is cost divided by quantity, for example 1000 over 40 units gives
        // 25.0. A zero quantity gives 0.0 instead of the NaN that 0.0/0.0 would produce.
        double unit = row.getQuantity();
        double originalCost = PortfolioUtils.computeCost(row);
        double buyPrice = unit == 0.0 ? 0.0 : originalCost / unit;
        // Let's consider the effect of real time price.
        final Double currentPrice = buyPortfolio.realTimeInfo.stockPrices.get(code);
        double price;
        // With no quote for the code, the price is taken as 0.0, so the value is 0 and the profit
        // and percentage are computed at a price of 0.
        if (currentPrice == null) {
            price = 0.0;
        } else {
            price = currentPrice;
        }
        double value = unit * price;
        double profit = PortfolioUtils.computeProfit(row, price);
        double percentage = PortfolioUtils.computeProfitPercentage(row, price);
        // Get the text color based on positive or negative profit.
        int textColor;
        // In countries where profit colours are reversed, the positive and negative colours swap.
        // A profit of exactly 0.0 always uses the nil colour, and the same rule picks the label
        // background below.
        if (profit > 0.0) {
            textColor = CountryUtils.isProfitColorReversed(this.country) ? negativeTextColor : positiveTextColor;
        } else if (profit < 0.0) {
            textColor = CountryUtils.isProfitColorReversed(this.country) ? positiveTextColor : negativeTextColor;
        } else {
            textColor = nilTextColor;
        }
        // Get the background color based on positive or negative profit.
        int backgroundColor;
        if (profit > 0.0) {
            backgroundColor = CountryUtils.isProfitColorReversed(this.country) ? negativeLabelBackground : positiveLabelBackground;
        } else if (profit < 0.0) {
            backgroundColor = CountryUtils.isProfitColorReversed(this.country) ? positiveLabelBackground : negativeLabelBackground;
        } else {
            backgroundColor = nilLabelBackground;
        }
        viewHolder.profitText.setTextColor(textColor);
        viewHolder.symbolText.setBackgroundColor(backgroundColor);

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        // The card title shows the stock code or the symbol, according to the per-country option.
        if (jStockOptions.isShowStockCodeEnable(country)) {
            viewHolder.symbolText.setText(code.toString());
        } else {
            viewHolder.symbolText.setText(symbol.toString());
        }
        final PortfolioRealTimeInfo portfolioRealTimeInfo = this.buyPortfolio.realTimeInfo;

        // The market value is converted with the exchange rate before it is formatted, for example
        // 40 units × 25.5 = 1020 at rate 0.5 shows 510. The boolean passed is true only when
        // currency exchange is on for the country and the rate is not estimated.
        final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, PortfolioUtils.getLocalCurrency(country), code);
        final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
        final SpannableString ssb = PriceFormatter.formatPriceForCountry(country, decimalPlace, false, jStockOptions.isCurrencyExchangeEnable(country) && !exchangeRate.estimated, value * exchangeRate.rate);
        viewHolder.valueText.setText(ssb, TextView.BufferType.SPANNABLE);

        final DecimalPlace stockPriceDecimalPlace = jStockOptions.getStockPriceDecimalPlace(country);
        // The current price uses the stock-price decimal setting, while the buy price, cost and
        // profit amounts use the general decimal setting.
        viewHolder.priceText.setText(WatchlistUtils.formatPrice(stockPriceDecimalPlace, price));
        viewHolder.buyPriceText.setText(PortfolioUtils.formatAmount(decimalPlace, buyPrice, false));
        // For a subunit stock currency, the cost, profit and daily profit are divided by 100 for
        // display (cost 250000 shows as 2500). Price, buy price and value are not divided here.
        final boolean pence = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(portfolioRealTimeInfo, code));
        if (pence) {
            viewHolder.costText.setText(PortfolioUtils.formatAmount(decimalPlace, originalCost / 100.0, false));
        } else {
            viewHolder.costText.setText(PortfolioUtils.formatAmount(decimalPlace, originalCost, false));
        }
        viewHolder.unitsText.setText(PortfolioUtils.formatUnits(unit));
        if (pence) {
            viewHolder.profitText.setText(PortfolioUtils.formatAmount(decimalPlace, profit / 100.0, true) + " (" + PortfolioUtils.formatPercentage(percentage, true, true) + ")");
        } else {
            viewHolder.profitText.setText(PortfolioUtils.formatAmount(decimalPlace, profit, true) + " (" + PortfolioUtils.formatPercentage(percentage, true, true) + ")");
        }
        // The daily column shows either an amount (change × quantity, for example 0.5 × 200 = 100)
        // or the change percentage, depending on the chosen column type. Missing data, or any
        // other column type, leaves it INVISIBLE.
        if (JStockOptions.isShowIndividualStockDailyProfit()) {
            if (jStockOptions.getBuyPortfolioColumnType() == BuyPortfolioFragment.ColumnType.Profit) {
                final Double changePrice = portfolioRealTimeInfo.changePrices.get(code);
                if (changePrice == null) {
                    viewHolder.dailyProfitText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.dailyProfitText.setVisibility(View.VISIBLE);
                    double dailyProfit = changePrice * unit;
                    if (pence) {
                        dailyProfit = dailyProfit / 100.0;
                    }
                    viewHolder.dailyProfitText.setText(PortfolioUtils.formatAmount(decimalPlace, dailyProfit, true));
                    viewHolder.dailyProfitText.setBackgroundResource(getDailyProfitBackground(dailyProfit));
                }
            } else if (jStockOptions.getBuyPortfolioColumnType() == BuyPortfolioFragment.ColumnType.ProfitPercentage) {
                final Double changePercentage = portfolioRealTimeInfo.changePricePercentages.get(code);
                if (changePercentage == null) {
                    viewHolder.dailyProfitText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.dailyProfitText.setVisibility(View.VISIBLE);
                    viewHolder.dailyProfitText.setText(PortfolioUtils.formatPercentage(changePercentage.doubleValue(), true, true));
                    viewHolder.dailyProfitText.setBackgroundResource(getDailyProfitBackground(changePercentage));
                }
            } else {
                viewHolder.dailyProfitText.setVisibility(View.INVISIBLE);
            }
        }
        // The currency label appears only when the real-time info holds a currency for this code,
        // and GONE removes its space otherwise.
        final boolean found = PortfolioUtils.hasStockCurrency(portfolioRealTimeInfo, code);
        if (found) {
            viewHolder.currencyText.setText(PortfolioUtils.getStockCurrency(portfolioRealTimeInfo, code).code);
            viewHolder.currencyText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.currencyText.setVisibility(View.GONE);
        }

        /* Change the activated state of the view. */
        if (this.activatedRows.get(position, false)) {
            viewHolder.itemView.setActivated(true);
        } else {
            if (viewHolder.itemView.isActivated()) {
                viewHolder.itemView.setBackgroundResource(this.cardBackground);
                viewHolder.itemView.setActivated(false);
                viewHolder.itemView
                        .post(new ViewBackgroundRunnable(this, viewHolder.itemView));
            } else {
                viewHolder.itemView.setActivated(false);
            }
        }
    }

    /**
     * The full bind always runs first. Only the first payload is checked, and the highlight plays
     * only when that payload is an Integer equal to this position; any other payload causes a
     * plain rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        /* An Integer payload equal to the position requests the highlight
         * animation of the row. */
        var viewHolder = (BuyPortfolioViewHolder) holder;
        onBindViewHolder(viewHolder, position);
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                Integer absoluteAdapterPosition = (Integer) payload;
                if (absoluteAdapterPosition == position) {
                    final TypedValue outValue = new TypedValue();
                    final Resources.Theme theme = activity.getTheme();
                    final Resources r = activity.getResources();
                    theme.resolveAttribute(R.attr.buyPortfolioRowLayoutAnimatorList, outValue, true);
                    // The animation drawable comes from the theme and is wrapped so that
                    // RowBackgroundCallback is notified, with this adapter and the item view, when
                    // the animation finishes.
                    AnimationDrawable animationDrawable = (AnimationDrawable) r.getDrawable(outValue.resourceId, theme);
                    AnimationDrawableWithCallback animationDrawableWithCallback = new AnimationDrawableWithCallback(animationDrawable);
                    animationDrawableWithCallback.finishedListener = new RowBackgroundCallback(this, viewHolder.itemView);
                    viewHolder.itemView.setBackground(animationDrawableWithCallback);
                    animationDrawableWithCallback.setEnterFadeDuration(animationDuration);
                    animationDrawableWithCallback.setExitFadeDuration(animationDuration);
                    animationDrawableWithCallback.start();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click and long-click listeners are attached once per created view rather than on every
        // bind, so they must look up the current row themselves.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_portfolio_card_row_layout, parent, false);
        view.setOnClickListener(new ItemClickListener(this, view));
        view.setOnLongClickListener(new ItemLongClickListener(this, view));
        final var buyPortfolioViewHolder = new BuyPortfolioViewHolder(view);
        buyPortfolioViewHolder.symbolText = view.findViewById(R.id.symbol_text_view);
        buyPortfolioViewHolder.valueText = view.findViewById(R.id.value_text_view);
        buyPortfolioViewHolder.priceText = view.findViewById(R.id.price_text_view);
        buyPortfolioViewHolder.buyPriceText = view.findViewById(R.id.buy_price_text_view);
        buyPortfolioViewHolder.costText = view.findViewById(R.id.cost_text_view);
        buyPortfolioViewHolder.unitsText = view.findViewById(R.id.units_text_view);
        buyPortfolioViewHolder.profitText = view.findViewById(R.id.profit_text_view);
        // The label views only get a typeface here and are not kept in the holder, because binding
        // never changes them.
        TextView priceLabelTextView = view.findViewById(R.id.price_label_text_view);
        TextView buyPriceLabelTextView = view.findViewById(R.id.buy_price_label_text_view);
        TextView costLabelTextView = view.findViewById(R.id.cost_label_text_view);
        TextView unitsLabelTextView = view.findViewById(R.id.units_label_text_view);
        TextView profitLabelTextView = view.findViewById(R.id.profit_label_text_view);
        buyPortfolioViewHolder.currencyText = view.findViewById(R.id.currency_text_view);
        buyPortfolioViewHolder.dailyProfitText = view.findViewById(R.id.daily_profit_text_view);
        buyPortfolioViewHolder.profitLayout = view.findViewById(R.id.profit_linear_layout);
        buyPortfolioViewHolder.invisibleSeparator = view.findViewById(R.id.invisible_seperator);

        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.symbolText, GuiUtils.robotoMedium);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.valueText, GuiUtils.robotoMedium);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.priceText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.buyPriceText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.costText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.unitsText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.profitText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.currencyText, GuiUtils.robotoRegular);

        GuiUtils.setTypefaceRecursive(priceLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPriceLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(costLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(unitsLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(profitLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(buyPortfolioViewHolder.dailyProfitText, GuiUtils.robotoRegular);
        return buyPortfolioViewHolder;
    }

    /**
     * The view fields are null until onCreateViewHolder fills them from the inflated card layout.
     */
    public static final class BuyPortfolioViewHolder extends RecyclerView.ViewHolder {
        public TextView symbolText;
        public TextView valueText;
        public TextView priceText;
        public TextView buyPriceText;
        public TextView costText;
        public TextView unitsText;
        public TextView profitText;
        public TextView dailyProfitText;
        public TextView currencyText;
        public View profitLayout;
        public View invisibleSeparator;

        public BuyPortfolioViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns a drawable resource id, not a colour, chosen by sign with the same country reversal
     * as the profit colours; 0.0 maps to the nil background. It is used for both the daily amount
     * and the daily percentage.
     */
    public int getDailyProfitBackground(double profit) {
        int backgroundColor;
        if (profit > 0.0) {
            backgroundColor = CountryUtils.isProfitColorReversed(this.country) ? this.negativeDailyProfitBackground : this.positiveDailyProfitBackground;
        } else if (profit < 0.0) {
            backgroundColor = CountryUtils.isProfitColorReversed(this.country) ? this.positiveDailyProfitBackground : this.negativeDailyProfitBackground;
        } else {
            backgroundColor = this.nilDailyProfitBackground;
        }
        return backgroundColor;
    }

    /**
     * Looks the quote up by the code of the row's first entry and returns 0.0 when there is none,
     * which matches the price used while binding.
     */
    public double getCurrentPrice(PortfolioRow row) {
        final Code code = ((PortfolioEntry) row.get(0)).transaction.stockInfo.code;
        final Double price = buyPortfolio.realTimeInfo.stockPrices.get(code);
        if (price == null) {
            return 0.0;
        }
        return price;
    }

    /**
     * Removes the row at adapterPosition, drops its code from rowsByCode and from all three quote
     * maps, marks the portfolio and those maps dirty, and returns the removed row.
     */
    public PortfolioRow removeGroup(int adapterPosition) {
        final PortfolioRow group = (PortfolioRow) buyPortfolio.rows.get(adapterPosition);
        // This must be computed before removal, while the size still includes the row.
        final boolean oldLastItem = (adapterPosition == buyPortfolio.rows.size() - 1) ? true : false;
        // An empty row has no first entry to take the code from. Its key is therefore found by an
        // identity scan of rowsByCode, and the row itself is removed by object, not by index.
        if (group.isEmpty()) {
            buyPortfolio.rows.remove(group);
            for (Object object : buyPortfolio.rowsByCode.entrySet()) {
                final Map.Entry entry = (Map.Entry) object;
                if (entry.getValue() == group) {
                    buyPortfolio.rowsByCode.remove(entry.getKey());
                    final PortfolioRealTimeInfo portfolioRealTimeInfo = buyPortfolio.realTimeInfo;
                    final Code code = (Code) entry.getKey();
                    portfolioRealTimeInfo.stockPrices.remove(code);
                    portfolioRealTimeInfo.changePrices.remove(code);
                    portfolioRealTimeInfo.changePricePercentages.remove(code);
                    buyPortfolio.dirty = true;
                    portfolioRealTimeInfo.stockPricesDirty = true;
                    portfolioRealTimeInfo.changePricesDirty = true;
                    portfolioRealTimeInfo.changePricePercentagesDirty = true;
                    // Stopping right after removing from the map avoids continuing an iteration
                    // over a map that was changed during the loop. If no key maps to the group,
                    // only the list entry goes and no dirty flag is set.
                    break;
                }
            }
        } else {
            final Code code = ((PortfolioEntry) group.get(0)).transaction.stockInfo.code;
            buyPortfolio.rows.remove(adapterPosition);
            buyPortfolio.rowsByCode.remove(code);
            final PortfolioRealTimeInfo portfolioRealTimeInfo = buyPortfolio.realTimeInfo;
            portfolioRealTimeInfo.stockPrices.remove(code);
            portfolioRealTimeInfo.changePrices.remove(code);
            portfolioRealTimeInfo.changePricePercentages.remove(code);
            buyPortfolio.dirty = true;
            portfolioRealTimeInfo.stockPricesDirty = true;
            portfolioRealTimeInfo.changePricesDirty = true;
            portfolioRealTimeInfo.changePricePercentagesDirty = true;
        }
        notifyItemRemoved(adapterPosition);
        // When the last row is removed, the new last row is rebound so it gets the bottom margin;
        // for example, removing index 4 of 5 rows also refreshes index 3.
        if (oldLastItem) {
            if (adapterPosition - 1 >= 0) {
                notifyItemChanged(adapterPosition - 1);
            }
        }
        return group;
    }

    /**
     * i is an ordinal of BuyPortfolioFragment.ColumnType, and an index outside its values throws.
     * The sign is 1 for ascending and -1 for descending.
     */
    public void sortByColumn(int i, boolean ascending) {
        final BuyPortfolioFragment.ColumnType columnType = BuyPortfolioFragment.ColumnType.values()[i];
        final int sortSign = ascending ? 1 : -1;
        Comparator comparator = null;

        // A constant not handled here leaves comparator null, so Collections.sort falls back to
        // natural ordering.
        switch (columnType) {
            case Name:
                comparator = new SymbolComparator(sortSign);
                break;
            case Code:
                comparator = new CodeComparator(sortSign);
                break;
            case Cost:
                comparator = new PortfolioSortComparator(sortSign, 0);
                break;
            case Value:
                comparator = new PortfolioValueComparator(this, sortSign);
                break;
            case Profit:
                comparator = new ProfitComparator(this, sortSign);
                break;
            case ProfitPercentage:
                comparator = new ProfitPercentComparator(this, sortSign);
                break;
        }

        Collections.sort(buyPortfolio.rows, comparator);
        // The item animator is removed before the full refresh, and the chosen column index and
        // direction are then saved in the options.
        recyclerView.setItemAnimator(null);
        notifyDataSetChanged();
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        jStockOptions.setBuyPortfolioSortInfo(JStockOptions.SortInfo.newInstance(i, ascending));
    }

}
