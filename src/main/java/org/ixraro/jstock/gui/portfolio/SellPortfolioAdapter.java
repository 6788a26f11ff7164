/*
 * A RecyclerView adapter that shows each PortfolioRow of a PortfolioDetail as a card with its
 * value, average sell and buy prices, cost, units, profit and currency. The constructor resolves
 * theme colours, drawables and margins once, and every bind reuses them. selectedPositions marks
 * activated cards by adapter position. A bind with an Integer payload equal to the bound position
 * plays a highlight animation on that card. removeGroup and sortBy change portfolio.rows and
 * rowsByCode directly, then notify the RecyclerView; sortBy also saves the chosen sort in the
 * application options.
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
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class SellPortfolioAdapter extends RecyclerView.Adapter {

    /**
     * Holds the card's text views, looked up once in onCreateViewHolder so that each bind only
     * sets text and colours.
     */
    public static final class SellPortfolioViewHolder extends RecyclerView.ViewHolder {
        public SellPortfolioViewHolder(View itemView) {
            super(itemView);
        }

        public TextView symbolTextView;
        public TextView sellPriceTextView;
        public TextView buyPriceTextView;
        public TextView costTextView;
        public TextView unitsTextView;
        public TextView valueTextView;
        public TextView profitTextView;
        public TextView currencyTextView;
    }

    public final Country country;
    public final PortfolioDetail portfolio;
    public final Activity activity;
    public final RecyclerView recyclerView;
    public final WatchlistRowCallbacks rowListener;
    /**
     * Both parameter objects are shared by every card. Only the card at the final position gets
     * lastCardParams.
     */
    public final LinearLayout.LayoutParams cardParams;
    public final LinearLayout.LayoutParams lastCardParams;
    /**
     * The colours are read from the theme's data as packed colour ints, and the two ids are
     * drawable resource ids. The constructor resolves all of them.
     */
    public final int positiveTextColor;
    public final int negativeTextColor;
    public final int nilTextColor;
    public final int positiveLabelBackground;
    public final int negativeLabelBackground;
    public final int nilLabelBackground;
    public final int rowSelectorResId;
    public final int cardResId;
    public final int animationDuration;

    /**
     * Keyed by adapter position. A missing key counts as not selected when bound.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public boolean selectionEnabled = false;

    public SellPortfolioAdapter(FragmentActivity parent, Country country, PortfolioDetail portfolio, RecyclerView recyclerView, WatchlistRowCallbacks rowListener) {
        this.activity = parent;
        this.country = country;
        this.portfolio = portfolio;
        this.recyclerView = recyclerView;
        this.rowListener = rowListener;

        // Converts 8dp and 10dp into pixels for the current screen density.
        final int cardSideMargin = GuiUtils.dpToPx(8.0F);
        final int cardMoreVerticalMargin = GuiUtils.dpToPx(10.0F);

        this.cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lastCardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cardParams.setMargins(cardSideMargin, cardMoreVerticalMargin, cardSideMargin,0);
        // The last card also gets a bottom margin.
        lastCardParams.setMargins(cardSideMargin, cardMoreVerticalMargin, cardSideMargin,cardMoreVerticalMargin);

        // The framework's medium animation time in milliseconds, used as the fade duration of the
        // highlight animation.
        animationDuration = parent.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // One TypedValue is reused for every lookup. Each resolveAttribute call overwrites it, so
        // each field is read right after its own call.
        final Resources.Theme currentTheme = parent.getTheme();
        final TypedValue typedValue = new TypedValue();

        /* ====================================================================================== */

        currentTheme.resolveAttribute(R.attr.sellPortfolioPositiveTextViewColor, typedValue, true);
        positiveTextColor = typedValue.data;

        currentTheme.resolveAttribute(R.attr.sellPortfolioNegativeTextViewColor, typedValue, true);
        negativeTextColor = typedValue.data;

        currentTheme.resolveAttribute(R.attr.sellPortfolioNilTextViewColor, typedValue, true);
        nilTextColor = typedValue.data;

        /* ====================================================================================== */

        currentTheme.resolveAttribute(R.attr.sellPortfolioPositiveColorLabelBackground, typedValue, true);
        positiveLabelBackground = typedValue.data;

        currentTheme.resolveAttribute(R.attr.sellPortfolioNegativeColorLabelBackground, typedValue, true);
        negativeLabelBackground = typedValue.data;

        currentTheme.resolveAttribute(R.attr.sellPortfolioNilColorLabelBackground, typedValue, true);
        nilLabelBackground = typedValue.data;

        /* ====================================================================================== */

        currentTheme.resolveAttribute(R.attr.sellPortfolioRowLayoutSelector, typedValue, true);
        // Only the resource id is kept here; the drawable is loaded where it is used.
        rowSelectorResId = typedValue.resourceId;

        /* ====================================================================================== */

        currentTheme.resolveAttribute(R.attr.sellPortfolioCard, typedValue, true);
        // Used in onBindViewHolder to reset a card's background when it stops being activated.
        cardResId = typedValue.resourceId;

        /* ====================================================================================== */

        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return portfolio.rows.size();
    }

    /**
     * Returning the row's id matches setHasStableIds(true), so the RecyclerView can track rows
     * across notifyDataSetChanged after a sort.
     */
    @Override
    public final long getItemId(int position) {
        return portfolio.rows.get(position).id;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SellPortfolioViewHolder viewHolder = (SellPortfolioViewHolder)holder;

        // The layout params are chosen on every bind. This is why removeGroup rebinds the new last
        // card.
        if (position == portfolio.rows.size() - 1) {
            viewHolder.itemView.setLayoutParams(lastCardParams);
        } else {
            viewHolder.itemView.setLayoutParams(cardParams);
        }

        final PortfolioRow row = portfolio.rows.get(position);
        // Binding needs the row to hold at least one entry, since the stock info comes from its
        // first entry.
        final StockInfo stockInfo = row.get(0).transaction.stockInfo;
        final Code code = stockInfo.code;
        final Symbol symbol = stockInfo.symbol;

        final double totalUnits = row.getQuantity();

        final double value = PortfolioUtils.getTotalValue(row);

        // A row with zero units shows a price of 0 instead of dividing by zero. Otherwise, a value
        // of 500 over 100 units shows 5.
        final double sellPrice = totalUnits == 0.0 ? 0.0 : value / totalUnits;

        final double cost = PortfolioUtils.getTotalCost(row);
        final double buyPrice = totalUnits == 0.0 ? 0.0 : cost / totalUnits;

        // Example: a value of 1200 and a cost of 1000 give a profit of 200. That takes the
        // positive colour, or the negative one where the country inverts colours. A profit of
        // exactly 0 takes the nil colour.
        final double profit = PortfolioUtils.getTotalValue(row) - PortfolioUtils.getTotalCost(row);
        final double profitPercentage = PortfolioUtils.getProfitPercentage(row);

        final int _profitTextColor;
        final int labelBackgroundColor;

        // For countries with inverted colours, a gain is drawn with the negative colours and a
        // loss with the positive ones.
        final boolean invertColors = CountryUtils.isColorInverted(country);

        if (profit > 0.0) {
            if (invertColors) {
                _profitTextColor = negativeTextColor;
            } else {
                _profitTextColor = positiveTextColor;
            }
        } else if (profit < 0.0) {
            if (invertColors) {
                _profitTextColor = positiveTextColor;
            } else {
                _profitTextColor = negativeTextColor;
            }
        } else {
            _profitTextColor = nilTextColor;
        }

        // The label background follows the same three-way choice as the text colour, so the two
        // always agree.
        if (profit > 0.0) {
            if (invertColors) {
                labelBackgroundColor = negativeLabelBackground;
            } else {
                labelBackgroundColor = positiveLabelBackground;
            }
        } else if (profit < 0.0) {
            if (invertColors) {
                labelBackgroundColor = positiveLabelBackground;
            } else {
                labelBackgroundColor = negativeLabelBackground;
            }
        } else {
            labelBackgroundColor = nilLabelBackground;
        }

        viewHolder.profitTextView.setTextColor(_profitTextColor);
        viewHolder.symbolTextView.setBackgroundColor(labelBackgroundColor);

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        // The country option decides whether the card shows the stock code or the symbol.
        if (jStockOptions.isShowStockCodeEnable(country)) {
            viewHolder.symbolTextView.setText(code.toString());
        } else {
            viewHolder.symbolTextView.setText(symbol.toString());
        }

        final PortfolioRealTimeInfo portfolioRealTimeInfo = portfolio.realTimeInfo;

        final DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);

        // The rate is looked up for the stock against the country's local currency, and only the
        // value is multiplied by it. The currency flag for the formatter is set only when exchange
        // is enabled and the rate is not an estimate.
        final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolioRealTimeInfo, PortfolioUtils.getLocalCurrency(country), code);
        final SpannableString ss = PriceFormatter.formatPriceForCountry(country, decimalPlace, false, jStockOptions.isCurrencyExchangeEnable(country) && !exchangeRate.estimated, value * exchangeRate.rate);
        viewHolder.valueTextView.setText(ss, TextView.BufferType.SPANNABLE);
        // The per-unit prices are formatted as stored, without the exchange rate or the subunit
        // scaling applied to cost and profit.
        viewHolder.sellPriceTextView.setText(PortfolioUtils.formatAmount(decimalPlace, sellPrice, false));
        viewHolder.buyPriceTextView.setText(PortfolioUtils.formatAmount(decimalPlace, buyPrice, false));

        // Amounts in a subunit currency are shown divided by 100.
        final boolean hasBondPrice = PortfolioUtils.isSubunitCurrency(PortfolioUtils.getStockCurrency(portfolioRealTimeInfo, code));
        if (hasBondPrice) {
            // Example: a cost of 12345 in a subunit currency shows as 123.45.
            viewHolder.costTextView.setText(PortfolioUtils.formatAmount(decimalPlace, cost / 100.0, false));
        } else {
            viewHolder.costTextView.setText(PortfolioUtils.formatAmount(decimalPlace, cost, false));
        }
        viewHolder.unitsTextView.setText(PortfolioUtils.formatUnits(totalUnits));
        if (hasBondPrice) {
            // Profit and its percentage are combined in one string, with the percentage in
            // brackets. The percentage itself is never divided by 100.
            viewHolder.profitTextView.setText(PortfolioUtils.formatAmount(decimalPlace, profit / 100.0, true) + " (" + PortfolioUtils.formatPercentage(profitPercentage, true, true) + ")");
        } else {
            viewHolder.profitTextView.setText(PortfolioUtils.formatAmount(decimalPlace, profit, true) + " (" + PortfolioUtils.formatPercentage(profitPercentage, true, true) + ")");
        }

        // The currency label is GONE rather than blank when the stock currency is unknown, so it
        // takes no space.
        if (PortfolioUtils.hasStockCurrency(portfolioRealTimeInfo, code)) {
            viewHolder.currencyTextView.setText(PortfolioUtils.getStockCurrency(portfolioRealTimeInfo, code).code);
            viewHolder.currencyTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.currencyTextView.setVisibility(View.GONE);
        }

        // Views are recycled, so the activated state must be set on every bind, both on and off.
        if (selectedPositions.get(position, false)) {
            viewHolder.itemView.setActivated(true);
        } else {
            // A recycled card that was activated but whose new position is not selected has its
            // background reset to the card drawable. A SetBackgroundRunnable for the adapter and
            // view is then posted to the view's queue, to run after this bind returns.
            if (viewHolder.itemView.isActivated()) {
                viewHolder.itemView.setBackgroundResource(cardResId);
                viewHolder.itemView.setActivated(false);
                viewHolder.itemView.post(new SetBackgroundRunnable(this, viewHolder.itemView));
            } else {
                viewHolder.itemView.setActivated(false);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The full bind always runs first, so a payload only adds the animation on top of fresh
        // content.
        onBindViewHolder(holder, position);

        if (payloads.isEmpty()) {
            return;
        }

        // Only the first payload is looked at, and anything other than an Integer is ignored.
        if (payloads.get(0) instanceof Integer == false) {
            return;
        }

        // The payload names the target position. A payload of 3 animates only when this bind is
        // for position 3; any other bind just refreshes.
        final int payload = (Integer) payloads.get(0);

        // Only animate the row the payload was meant for.
        if (payload != position) {
            return;
        }

        final TypedValue typedValue = new TypedValue();
        final Resources.Theme currentTheme = activity.getTheme();
        final Resources resources = activity.getResources();

        currentTheme.resolveAttribute(R.attr.sellPortfolioRowLayoutAnimatorList, typedValue, true);
        // The attribute must point to an animation-list drawable, or this cast throws a
        // ClassCastException.
        final AnimationDrawable drawable = (AnimationDrawable)resources.getDrawable(typedValue.resourceId, currentTheme);
        final AnimationDrawableWithCallback background = new AnimationDrawableWithCallback(drawable);
        // RowBackgroundSetter is given the adapter and card as the listener for when the animation
        // finishes.
        background.finishedListener = new RowBackgroundSetter(this, holder.itemView);
        holder.itemView.setBackground(background);

        // The fades are set before start so that every frame change of the highlight fades over
        // animationDuration.
        background.setEnterFadeDuration(animationDuration);
        background.setExitFadeDuration(animationDuration);
        background.start();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item.
        final View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sell_portfolio_card_row_layout, parent, false);
        // The listeners are attached once per inflated card. They stay with the card when its
        // holder is recycled for other positions.
        cardView.setOnClickListener(new SelectionClickListener(this, cardView));
        cardView.setOnLongClickListener(new LongSelectionClickListener(this, cardView));

        final SellPortfolioViewHolder viewHolder = new SellPortfolioViewHolder(cardView);
        viewHolder.symbolTextView = cardView.findViewById(R.id.symbol_text_view);
        viewHolder.valueTextView = cardView.findViewById(R.id.value_text_view);
        viewHolder.sellPriceTextView = cardView.findViewById(R.id.sell_price_text_view);
        viewHolder.buyPriceTextView = cardView.findViewById(R.id.buy_price_text_view);
        viewHolder.costTextView = cardView.findViewById(R.id.cost_text_view);
        viewHolder.unitsTextView = cardView.findViewById(R.id.units_text_view);
        viewHolder.profitTextView = cardView.findViewById(R.id.profit_text_view);
        viewHolder.currencyTextView = cardView.findViewById(R.id.currency_text_view);

        final TextView buyPriceLabelTextView = cardView.findViewById(R.id.buy_price_label_text_view);
        final TextView sellPriceLabelTextView = cardView.findViewById(R.id.sell_price_label_text_view);
        final TextView costLabelTextView = cardView.findViewById(R.id.cost_label_text_view);
        final TextView unitsLabelTextView = cardView.findViewById(R.id.units_label_text_view);
        final TextView profitLabelTextView = cardView.findViewById(R.id.profit_label_text_view);

        // Typefaces are set once at creation because they do not change from row to row.
        GuiUtils.setTypefaceRecursive(viewHolder.symbolTextView, GuiUtils.robotoMedium);
        GuiUtils.setTypefaceRecursive(viewHolder.valueTextView, GuiUtils.robotoMedium);
        GuiUtils.setTypefaceRecursive(viewHolder.sellPriceTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(viewHolder.buyPriceTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(viewHolder.costTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(viewHolder.unitsTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(viewHolder.profitTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(viewHolder.currencyTextView, GuiUtils.robotoRegular);

        GuiUtils.setTypefaceRecursive(buyPriceLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(sellPriceLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(costLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(unitsLabelTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(profitLabelTextView, GuiUtils.robotoLight);

        return viewHolder;
    }

    /**
     * Returns null for a position outside 0 to rows.size() - 1.
     */
    public final PortfolioRow getGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < portfolio.rows.size()) {
            return portfolio.rows.get(groupPosition);
        }
        return null;
    }

    /**
     * groupPosition must be in range, since isEmpty() is called on the row that getGroup returns.
     */
    public final PortfolioRow removeGroup(int groupPosition) {
        final PortfolioRow row = getGroup(groupPosition);
        // Read before removal, while the size still includes this row. Example: with 5 rows,
        // removing position 4 is true, and position 3 becomes the last row.
        final boolean atLastPosition = groupPosition == portfolio.rows.size() - 1;
        if (row.isEmpty()) {
            // An empty row has no entry to take its code from, so look it up by value.
            portfolio.rows.remove(row);

            // The map is searched by identity. Breaking right after remove stops the iteration
            // before the changed map could throw a ConcurrentModificationException. dirty is set
            // only if a match is found.
            for (Map.Entry<Code, PortfolioRow> entry : portfolio.rowsByCode.entrySet()) {
                if (entry.getValue() == row) {
                    portfolio.rowsByCode.remove(entry.getKey());
                    portfolio.dirty = true;
                    break;
                }
            }
        } else {
            final StockInfo stockInfo = row.get(0).transaction.stockInfo;
            final Code code = stockInfo.code;

            // This removes by index, unlike the empty-row branch above, which removes by object.
            portfolio.rows.remove(groupPosition);
            portfolio.rowsByCode.remove(code);
            portfolio.dirty = true;
        }
        notifyItemRemoved(groupPosition);
        if (atLastPosition) {
            // The new last card needs its layout params refreshed.
            final int groupPositionPrevious = groupPosition - 1;
            if (groupPositionPrevious >= 0) {
                // Rebinding the row before it lets onBindViewHolder give it lastCardParams and its
                // bottom margin.
                notifyItemChanged(groupPositionPrevious);
            }
        }
        return row;
    }

    public final void sortBy(int columnIndex, boolean ascending) {
        // columnIndex is the ordinal of a ColumnType; a value out of range throws
        // ArrayIndexOutOfBoundsException.
        final SellPortfolioFragment.ColumnType columnType = SellPortfolioFragment.ColumnType.values()[columnIndex];

        final Comparator<PortfolioRow> by;
        // Each comparator gets 1 for ascending and -1 for descending.
        final int direction = ascending ? 1 : -1;

        switch (columnType) {
            case Code:
                by = new PortfolioGroupComparator(direction, 0);
                break;
            case Cost:
                by = new PortfolioComparator(direction, 0);
                break;
            case Profit:
                by = new FeeAwareComparator(direction);
                break;
            case ProfitPercentage:
                by = new PortfolioSortComparator(direction, 1);
                break;
            case Value:
                by = new HoldingValueComparator(this, direction);
                break;
            case Name:
                by = new PortfolioComparator2(direction, 0);
                break;
            default: {
                by = null;
            }
        }

        // Sorts portfolio.rows in place; rowsByCode is keyed by code and is not affected by the
        // order.
        Collections.sort(portfolio.rows, by);

        // Removing the item animator also turns off animation for later changes on this
        // RecyclerView, including removals from removeGroup.
        recyclerView.setItemAnimator(null);

        notifyDataSetChanged();
        JStockOptions jStockOptions = JStockApplication.instance.options;
        // Stores the column and direction in the application options.
        jStockOptions.setSellPortfolioSortInfo(JStockOptions.SortInfo.newInstance(columnIndex, ascending));
    }
}
