/*
 * A RecyclerView adapter that shows one portfolio row's buy entries as cards. Adapter position 0
 * is a summary header for the whole row, and positions 1..n show entry n-1. Every value is built
 * from the live prices in realTimeInfo, using the theme colours and layout params that the
 * constructor resolves once. Row selection is kept in selectedPositions by entry index, and a
 * payload bind can flash one row. sortByColumn reorders the shared PortfolioRow in place,
 * refreshes the rows and saves the chosen sort.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Country;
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

import watchlist.WatchlistUtils;

public final class DetailedBuyPortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final PortfolioRow portfolio;
    public final PortfolioRealTimeInfo realTimeInfo;
    public final RecyclerView recyclerView;
    public final WatchlistRowCallbacks callback;
    /**
     * Rows have 8dp side margins, a 10dp top margin and no bottom margin, so the gap between
     * stacked cards comes from the next card's top margin.
     */
    public final LinearLayout.LayoutParams rowLayoutParams;
    // The last row should have bottom margin.
    public final LinearLayout.LayoutParams lastRowLayoutParams;
    /**
     * The platform's medium animation time, used as both the enter and the exit fade duration of
     * the row flash started in the payload bind.
     */
    public final int animationDuration;
    public final int primaryColor;
    public final int positiveTextColor;
    public final int negativeTextColor;
    public final int nilTextColor;
    public final int negativeLabelBackground;
    public final int positiveLabelBackground;
    public final int nilLabelBackground;
    /**
     * Holds a resource id rather than colour data, unlike the colour fields above, because the
     * attribute refers to a drawable.
     */
    public final int rowLayoutSelector;
    public final int cardBackground;
    /**
     * The toolbar height, used to size the header's colour label and card offset in
     * onCreateViewHolder.
     */
    public final int headerHeight;
    public final Country country;
    /**
     * Mirrors every observer registered through this adapter, so setHasStableIds can unregister
     * and re-register them.
     */
    public final ArrayList observers = new ArrayList();
    /**
     * Keyed by entry index (adapter position minus 1, not adapter position). A missing key reads
     * as false when a row is bound.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public boolean selectionMode = false;

    /**
     * The view fields are filled by onCreateViewHolder after construction, not by the constructor.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTextView;
        public TextView profitTextView;
        public TextView priceTextView;
        public TextView buyPriceTextView;
        public TextView costTextView;
        public TextView unitsTextView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTextView, valueTextView, priceTextView, buyPriceTextView, costTextView, unitsTextView, profitTextView;

        public RowViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Resolves all layout params and theme values up front, so binding a row never touches the
     * theme. Stable ids are enabled last through the overridden setHasStableIds; at that point the
     * observers list exists but is empty.
     */
    public DetailedBuyPortfolioAdapter(androidx.fragment.app.FragmentActivity activity, Country country, PortfolioRow portfolio, PortfolioRealTimeInfo realTimeInfo, RecyclerView recyclerView, WatchlistRowCallbacks callback)
    {
        this.activity = activity;
        this.country = country;
        this.portfolio = portfolio;
        this.realTimeInfo = realTimeInfo;
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.lastRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        {
            // dpToPx turns density-independent sizes into pixels, so the margins look the same on
            // every screen density.
            final int leftMargin = GuiUtils.dpToPx(8.0f);
            final int topMargin = GuiUtils.dpToPx(10.0f);
            rowLayoutParams.setMargins(leftMargin, topMargin, leftMargin, 0);
            lastRowLayoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin);
        }

        animationDuration = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        {
            // One TypedValue is reused for every attribute, and each resolveAttribute call
            // overwrites it, so each result is read straight after its own call.
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            primaryColor = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioPositiveTextViewColor, typedValue, true);
            positiveTextColor = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioNegativeTextViewColor, typedValue, true);
            negativeTextColor = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioNilTextViewColor, typedValue, true);
            nilTextColor = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioPositiveColorLabelBackground, typedValue, true);
            positiveLabelBackground = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioNegativeColorLabelBackground, typedValue, true);
            negativeLabelBackground = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioNilColorLabelBackground, typedValue, true);
            nilLabelBackground = typedValue.data;
            theme.resolveAttribute(R.attr.buyPortfolioRowLayoutSelector, typedValue, true);
            // The card background is also stored as a resource id; rows whose selection is cleared
            // are set back to it in onBindViewHolder.
            rowLayoutSelector = typedValue.resourceId;
            theme.resolveAttribute(R.attr.buyPortfolioCard, typedValue, true);
            cardBackground = typedValue.resourceId;
        }

        headerHeight = GuiUtils.getToolbarHeight(activity);

        // Ids come from getItemId: the portfolio id for the header and each entry's own id for the
        // rows. This lets RecyclerView match views to entries after sortByColumn reorders them.
        setHasStableIds(true);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detailed_buy_portfolio_header_layout, parent, false);

            final View viewWithColor = itemView.findViewById(R.id.color_label);
            final LinearLayout card = itemView.findViewById(R.id.buy_portfolio_card);

            // Half of color label should be outside of toolbar
            viewWithColor.getLayoutParams().height = headerHeight + headerHeight / 2;
            ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin = headerHeight / 2;

            final HeaderViewHolder viewHolder = new HeaderViewHolder(itemView);

            viewHolder.valueTextView = itemView.findViewById(R.id.value_text_view);
            viewHolder.profitTextView = itemView.findViewById(R.id.profit_text_view);
            viewHolder.priceTextView = itemView.findViewById(R.id.price_text_view);
            viewHolder.buyPriceTextView = itemView.findViewById(R.id.buy_price_text_view);
            viewHolder.costTextView = itemView.findViewById(R.id.cost_text_view);
            viewHolder.unitsTextView = itemView.findViewById(R.id.units_text_view);

            final TextView priceLabel = itemView.findViewById(R.id.price_label_text_view);
            final TextView buyPriceLabel = itemView.findViewById(R.id.buy_price_label_text_view);
            final TextView costLabel = itemView.findViewById(R.id.cost_label_text_view);
            final TextView unitsLabel = itemView.findViewById(R.id.units_label_text_view);

            {
                // The header's profit and value use the condensed face, while the secondary values
                // and their labels use the light face.
                GuiUtils.setTypefaceRecursive(viewHolder.profitTextView, GuiUtils.robotoCondensedRegular);
                GuiUtils.setTypefaceRecursive(viewHolder.valueTextView, GuiUtils.robotoCondensedRegular);

                GuiUtils.setTypefaceRecursive(viewHolder.priceTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.buyPriceTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.costTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.unitsTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(priceLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(buyPriceLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(costLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(unitsLabel, GuiUtils.robotoLight);
            }

            return viewHolder;
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detailed_buy_portfolio_card_row_layout, parent, false);
            // Both listeners get the adapter and the row view, so they can act on the adapter's
            // selection state for that row.
            itemView.setOnClickListener(new PortfolioItemClickListener(this, itemView));
            itemView.setOnLongClickListener(new PortfolioItemLongClickListener(this, itemView));

            final RowViewHolder viewHolder = new RowViewHolder(itemView);

            viewHolder.dateTextView = itemView.findViewById(R.id.date_text_view);
            viewHolder.valueTextView = itemView.findViewById(R.id.value_text_view);
            viewHolder.priceTextView = itemView.findViewById(R.id.price_text_view);
            viewHolder.buyPriceTextView = itemView.findViewById(R.id.buy_price_text_view);
            viewHolder.costTextView = itemView.findViewById(R.id.cost_text_view);
            viewHolder.unitsTextView = itemView.findViewById(R.id.units_text_view);
            viewHolder.profitTextView = itemView.findViewById(R.id.profit_text_view);

            final TextView priceLabel = itemView.findViewById(R.id.price_label_text_view);
            final TextView buyPriceLabel = itemView.findViewById(R.id.buy_price_label_text_view);
            final TextView costLabel = itemView.findViewById(R.id.cost_label_text_view);
            final TextView unitsLabel = itemView.findViewById(R.id.units_label_text_view);
            final TextView profitLabel = itemView.findViewById(R.id.profit_label_text_view);

            {
                // Row date and value use the medium face, while the other values and every label
                // use the light face.
                GuiUtils.setTypefaceRecursive(viewHolder.dateTextView, GuiUtils.robotoMedium);
                GuiUtils.setTypefaceRecursive(viewHolder.valueTextView, GuiUtils.robotoMedium);

                GuiUtils.setTypefaceRecursive(viewHolder.priceTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.buyPriceTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.costTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.unitsTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(viewHolder.profitTextView, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(priceLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(buyPriceLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(costLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(unitsLabel, GuiUtils.robotoLight);
                GuiUtils.setTypefaceRecursive(profitLabel, GuiUtils.robotoLight);
            }

            return viewHolder;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);

        if (!payloads.isEmpty()) {
            final Object p = payloads.get(0);

            if (p instanceof Integer) {
                if (((int)p) == position) {
                    final TypedValue typedValue = new TypedValue();
                    final Context context = this.activity;
                    final Resources.Theme theme = context.getTheme();
                    final Resources resources = context.getResources();
                    theme.resolveAttribute(R.attr.buyPortfolioRowLayoutAnimatorList, typedValue, true);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) resources.getDrawable(typedValue.resourceId, theme);
                    final AnimationDrawableWithCallback wrapper = new AnimationDrawableWithCallback(animationDrawable);
                    final View itemView = holder.itemView;
                    wrapper.finishedListener = new SelectorBackgroundCallback(this, itemView);
                    itemView.setBackground(wrapper);

                    wrapper.setEnterFadeDuration(animationDuration);
                    wrapper.setExitFadeDuration(animationDuration);
                    wrapper.start();
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PortfolioRealTimeInfo realTimeInfo = this.realTimeInfo;
        final Country country = this.country;

        if (holder instanceof RowViewHolder) {
            final RowViewHolder rowViewHolder = (RowViewHolder)holder;
            // -1 because we are offsetting by 1 (header).
            position -= 1;

            final PortfolioRow portfolio = this.portfolio;

            // Layout params are set on every bind because recycled views move between positions.
            // Only the final entry gets the extra bottom margin.
            if (position == portfolio.size() - 1) {
                rowViewHolder.itemView.setLayoutParams(lastRowLayoutParams);
            } else {
                rowViewHolder.itemView.setLayoutParams(rowLayoutParams);
            }

            final PortfolioEntry pe = portfolio.get(position);
            final Code code = pe.transaction.stockInfo.code;
            // A code with no known price gives 0, so value becomes 0 and net becomes minus the
            // cost.
            final double stockPrice = getStockPrice(code);
            final double units = pe.transaction.units;
            final double value = stockPrice * units;
            // With fee calculation on, cost includes fees (netTotal); otherwise it is the bare
            // transaction amount.
            final double cost = JStockOptions.isFeeCalculationEnabled() ? pe.netTotal : pe.transaction.amount;
            // For example, a cost of 1000 over 200 units gives a buy price of 5. Zero units gives
            // 0 instead of an infinite or NaN result.
            final double buyPrice = 0.0 == units ? 0.0 : cost / units;

            final JStockOptions options = JStockApplication.instance.options;

            final double net = value - cost;

            final double netPer;
            {
                // For example, a value of 1100 against a cost of 1000 gives a net of 100 and a
                // netPer of 10.0. A zero cost gives 0% rather than dividing by zero.
                if (0.0 == cost) {
                    netPer = 0.0;
                } else {
                    netPer = net / cost * 100.0;
                }
            }

            // Both colours follow the sign of net, with the country's colour reversal applied.
            final int valueTextColor = getTextColor(net);
            final int labelBackground = getLabelBackgroundColor(net);

            rowViewHolder.profitTextView.setTextColor(valueTextColor);

            rowViewHolder.dateTextView.setBackgroundColor(labelBackground);
            // The date label's background is tinted by the same profit sign as the profit text
            // colour.
            rowViewHolder.dateTextView.setText(((DateFormat) GuiUtils.systemDateFormat.get()).format(pe.transaction.date.getTime()));

            final DecimalPlace dp = options.getDecimalPlace(country);

            {
                // The rate converts from the stock's currency to the country's local currency.
                // Only the displayed value is multiplied by it; price, buy price, cost and profit
                // stay unconverted.
                final ExchangeRate foreignToSummary = PortfolioUtils.getExchangeRate(
                        realTimeInfo,
                        PortfolioUtils.getLocalCurrency(country),
                        code);

                // Currency-exchange formatting is used only when the option is on for this country
                // and the rate is not estimated.
                final boolean allowCurrencyExchange = options.isCurrencyExchangeEnable(country) && !foreignToSummary.estimated;

                rowViewHolder.valueTextView.setText(
                        PriceFormatter.formatPriceForCountry(country, dp, false, allowCurrencyExchange, value * foreignToSummary.rate), TextView.BufferType.SPANNABLE);
            }

            {
                final DecimalPlace dpStockPrice = options.getStockPriceDecimalPlace(country);
                // The stock price uses its own decimal-place setting, separate from the dp used
                // for amounts.
                rowViewHolder.priceTextView.setText(WatchlistUtils.formatPrice(dpStockPrice, stockPrice));
            }

            rowViewHolder.buyPriceTextView.setText(PortfolioUtils.formatAmount(dp, buyPrice, false));

            // For stocks quoted in a subunit currency, cost and net are divided by 100 for
            // display. For example, a cost of 12345 shows as 123.45.
            final boolean isPercentageMode = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(realTimeInfo, code));

            if (isPercentageMode) {
                rowViewHolder.costTextView.setText(PortfolioUtils.formatAmount(dp, cost / 100.0, false));
            } else {
                rowViewHolder.costTextView.setText(PortfolioUtils.formatAmount(dp, cost, false));
            }

            rowViewHolder.unitsTextView.setText(PortfolioUtils.formatUnits(units));

            {
                // Shows the profit amount followed by the percentage in parentheses.
                final StringBuilder sb = new StringBuilder();
                if (isPercentageMode) {
                    sb.append(PortfolioUtils.formatAmount(dp, net / 100.0, true));
                } else {
                    sb.append(PortfolioUtils.formatAmount(dp, net, true));
                }
                sb.append(" (");
                sb.append(PortfolioUtils.formatPercentage(netPer, true, true));
                sb.append(")");
                rowViewHolder.profitTextView.setText(sb.toString());
            }

            final View itemView = rowViewHolder.itemView;
            // Selected rows are activated. A row that was activated but is no longer selected
            // first gets the plain card background and is deactivated. A
            // BackgroundResourceRunnable is then posted to the view's queue, so it runs after this
            // bind returns.
            if (selectedPositions.get(position, false)) {
                itemView.setActivated(true);
            } else {
                if (itemView.isActivated()) {
                    itemView.setBackgroundResource(cardBackground);
                    itemView.setActivated(false);
                    itemView.post(new BackgroundResourceRunnable(this, itemView));
                } else {
                    itemView.setActivated(false);
                }
            }
        } else {
            // The header is filled only when the row has entries; with none, its text views keep
            // whatever they showed before.
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;

            final PortfolioRow portfolio = this.portfolio;

            if (!portfolio.isEmpty()) {
                // units is the row's total quantity, and value uses the same total times the
                // current price.
                final double units = portfolio.getQuantity();
                // All entries of portfolio should have same code.
                final Code code = portfolio.get(0).transaction.stockInfo.code;

                final double stockPrice = getStockPrice(code);
                final double value = portfolio.getQuantity() * stockPrice;
                // Header cost, profit and percentage come from PortfolioUtils over the whole row,
                // not from the per-row netTotal/amount choice made above.
                final double cost = PortfolioUtils.getTotalCost(portfolio);
                final double net = PortfolioUtils.computeProfit(portfolio, stockPrice);
                final double netPer = PortfolioUtils.computeProfitPercentage(portfolio, stockPrice);
                final double buyPrice = 0.0 == units ? 0.0 : cost / units;

                {
                    final int valueTextColor = getTextColor(net);
                    headerViewHolder.profitTextView.setTextColor(valueTextColor);
                }

                // The rate is looked up from the first entry's code, which stands for the whole
                // row.
                final ExchangeRate foreignToSummary = PortfolioUtils.getExchangeRate(
                        realTimeInfo,
                        PortfolioUtils.getLocalCurrency(country),
                        code);

                final JStockOptions options = JStockApplication.instance.options;
                final DecimalPlace dp = options.getDecimalPlace(country);

                {
                    final boolean allowCurrencyExchange = options.isCurrencyExchangeEnable(country) && !foreignToSummary.estimated;

                    headerViewHolder.valueTextView.setText(
                            PriceFormatter.formatPriceForCountry(country, dp, false, allowCurrencyExchange, value * foreignToSummary.rate), TextView.BufferType.SPANNABLE);
                }

                {
                    final DecimalPlace dpStockPrice = options.getStockPriceDecimalPlace(country);

                    headerViewHolder.priceTextView.setText(WatchlistUtils.formatPrice(dpStockPrice, stockPrice));
                }

                headerViewHolder.buyPriceTextView.setText(PortfolioUtils.formatAmount(dp, buyPrice, false));

                final boolean isPercentageMode = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(realTimeInfo, code));

                if (isPercentageMode) {
                    headerViewHolder.costTextView.setText(PortfolioUtils.formatAmount(dp, cost / 100.0, false));
                } else {
                    headerViewHolder.costTextView.setText(PortfolioUtils.formatAmount(dp, cost, false));
                }

                headerViewHolder.unitsTextView.setText(PortfolioUtils.formatUnits(units));

                {
                    final StringBuilder sb = new StringBuilder();
                    if (isPercentageMode) {
                        sb.append(PortfolioUtils.formatAmount(dp, net / 100.0, true));
                    } else {
                        sb.append(PortfolioUtils.formatAmount(dp, net, true));
                    }
                    sb.append(" (");
                    sb.append(PortfolioUtils.formatPercentage(netPer, true, true));
                    sb.append(")");

                    headerViewHolder.profitTextView.setText(sb.toString());
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Header
        return portfolio.size() + 1;
    }

    /**
     * Returns the market value of one entry at the current price, with no exchange-rate
     * conversion. It gives 0 when no price is known.
     */
    public final double getValue(@NonNull PortfolioEntry pe) {
        final Code code = pe.transaction.stockInfo.code;
        final double units = pe.transaction.units;
        final double stockPrice = getStockPrice(code);
        return stockPrice * units;
    }

    /**
     * Returns primaryColor for an empty row. Otherwise it returns the label colour for the row's
     * total profit at the first entry's price.
     */
    public final int getHeaderColor() {
        final int color;

        final PortfolioRow portfolio = this.portfolio;

        if (portfolio.isEmpty()) {
            color = primaryColor;
        } else {
            final double net = PortfolioUtils.computeProfit(portfolio, getStockPrice(portfolio.get(0).transaction.stockInfo.code));
            color = getLabelBackgroundColor(net);
        }
        return color;
    }

    /**
     * Chooses the colour by the sign of value, swapping positive and negative for countries with
     * reversed colours. Zero falls through to the nil colour, and so does NaN, because both
     * comparisons are false for it.
     */
    public final int getLabelBackgroundColor(double value) {
        final boolean isReversed = CountryUtils.isColorReversed(country);
        final int color;
        if (value > 0.0) {
            if (isReversed) {
                color = negativeLabelBackground;
            } else {
                color = positiveLabelBackground;
            }
        } else if (value < 0.0) {
            if (isReversed) {
                color = positiveLabelBackground;
            } else {
                color = negativeLabelBackground;
            }
        } else {
            color = nilLabelBackground;
        }
        return color;
    }

    /**
     * Returns every key in the array in ascending order, whatever boolean is stored for it. These
     * are entry indexes, not adapter positions.
     */
    public final List<Integer> getSelectedPositions() {
        final SparseBooleanArray preSelectedPositions = this.selectedPositions;
        final List<Integer> list = new ArrayList<>(preSelectedPositions.size());

        for (int i = 0; i < preSelectedPositions.size(); i++) {
            list.add(preSelectedPositions.keyAt(i));
        }
        return list;
    }

    /**
     * columnIndex indexes DetailedBuyPortfolioFragment.ColumnType.values(), so an index outside
     * that array throws. order is 1 for ascending and -1 for descending, and it is passed to each
     * comparator.
     */
    public final void sortByColumn(int columnIndex, boolean ascending)
    {
        final DetailedBuyPortfolioFragment.ColumnType sortType =
                DetailedBuyPortfolioFragment.ColumnType.values()[columnIndex];
        final Comparator<PortfolioEntry> comparator;
        final int order = ascending ? 1 : -1;

        switch (sortType)
        {
            case Value:
                comparator = new ValueComparator2(this, order);
                break;
            case Date:
                comparator = new DateComparator(order);
                break;
            case Profit:
                comparator = new NetPriceComparator(this, order);
                break;
            default:
                comparator = null;
                break;
        }

        final PortfolioRow portfolio = this.portfolio;

        // Sorts the shared PortfolioRow in place, so the fragment and its listeners see the new
        // order too.
        java.util.Collections.sort(portfolio, comparator);

        {
            // Full range.
            final int positionStart = 1;
            // Starting at 1 skips the header. For example, 5 entries refreshes adapter positions 1
            // to 5.
            final int itemCount = portfolio.size();
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        {
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            // Stores the column and direction in the app options.
            jStockOptions.setDetailedBuyPortfolioSortInfo(JStockOptions.SortInfo.newInstance(columnIndex, ascending));
        }
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        if (hasStableIds() == hasStableIds) {
            return;
        }

        final ArrayList observers = this.observers;

        // Stable ids can't be changed while observers are registered.
        for (Object observer : observers) {
            super.unregisterAdapterDataObserver((RecyclerView.AdapterDataObserver) observer);
        }

        super.setHasStableIds(hasStableIds);

        for (Object observer : observers) {
            super.registerAdapterDataObserver((RecyclerView.AdapterDataObserver) observer);
        }
    }

    @Override
    public final void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Each registration is also recorded so setHasStableIds can replay it.
        super.registerAdapterDataObserver(observer);
        observers.add(observer);
    }

    @Override
    public final void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // ArrayList.remove drops only the first equal entry.
        super.unregisterAdapterDataObserver(observer);
        observers.remove(observer);
    }

    /**
     * Uses the same sign and reversal rules as getLabelBackgroundColor, but returns text colours.
     */
    public final int getTextColor(double value) {
        final boolean isReversed = CountryUtils.isColorReversed(country);
        final int color;
        if (value > 0.0) {
            if (isReversed) {
                color = negativeTextColor;
            } else {
                color = positiveTextColor;
            }
        } else if (value < 0.0) {
            if (isReversed) {
                color = positiveTextColor;
            } else {
                color = negativeTextColor;
            }
        } else {
            color = nilTextColor;
        }
        return color;
    }

    /**
     * Looks the code up in realTimeInfo.stockPrices and returns 0.0 when there is no entry.
     */
    public final double getStockPrice(@NonNull Code code) {
        final Double price = realTimeInfo.stockPrices.get(code);
        if (price == null) {
            return 0.0;
        }
        return price;
    }

    @Override
    public final long getItemId(int position) {
        if (position == 0) {
            return portfolio.id;
        }
        return portfolio.get(position - 1).id;
    }
}
