/*
 * Shows a trading account's equity positions as a list of cards under a summary header, using the
 * sectioned base class with item, header, loading, failed and empty layouts. setPositions merges
 * each account blotter response into items. It reuses one PositionItem per symbol, so stable ids
 * survive refreshes, and it keeps the PositionSummary for the header. The two value columns, the
 * sort column and the sort direction live in the shared TradingSettings. Header taps sort, header
 * long-presses swap a column, and both call notifyDataSetChanged so rows rebind from those
 * settings. The item and header holder factories resolve the theme colours and border drawables
 * that the bind methods read.
 */
package org.ixraro.jstock.gui.trading.position;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.StockPriceLabelLayout;
import org.ixraro.jstock.gui.trading.TradingSettings;
import org.ixraro.jstock.gui.trading.stock_detail.StockDetailFragmentActivity;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.portfolio.IdGenerator;
import org.ixraro.jstock.trading.account_blotter.AccountBlotterResponse;
import org.ixraro.jstock.trading.account_blotter.EquityPosition;
import org.ixraro.jstock.watchlist.PriceFormatter;

/**
 * Section listing the trading account's equity positions, with a summary header.
 */

public class PositionSection extends io.a.b.a.a_2 {

    /**
     * Columns that can appear in the list; each constant's ordinal is what SortInfo stores and
     * what getComparator indexes with, so reordering constants changes which column a saved sort
     * refers to.
     */
    public static enum ColumnType implements Parcelable {
        Code(R.string.trading_portfolio_stock_code),
        Unit(R.string.trading_portfolio_unit),
        Last(R.string.trading_portfolio_last_price),
        Cost(R.string.trading_portfolio_cost),
        Value(R.string.trading_portfolio_value),
        AvgCost(R.string.trading_portfolio_avg_cost),
        Profit(R.string.trading_portfolio_profit),
        DailyProfit(R.string.trading_portfolio_daily_profit),
        ProfitPercent(R.string.trading_portfolio_profit_percent),
        DailyProfitPercent(R.string.trading_portfolio_daily_profit_percent);

        private final int labelRes;

        ColumnType(int labelRes) {
            this.labelRes = labelRes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // The label is resolved from the application's resources on every call, so the dialog
            // items and header labels follow the current locale.
            return JStockApplication.instance.getString(labelRes);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the constant's name is parcelled and createFromParcel maps it back with
            // valueOf, so renaming a constant makes older parcels fail to restore with an
            // IllegalArgumentException.
            dest.writeString(name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR = new Parcelable.Creator<ColumnType>() {
            public ColumnType createFromParcel(Parcel in) {
                return ColumnType.valueOf(in.readString());
            }

            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };
    }

    private static final boolean assertionsOff = assertionsDisabled();

    private final PositionFragment fragment;
    private final io.a.b.a.c_2 adapter;
    /**
     * Rows in display order; bind, click and id lookups all index this list by the same position,
     * and setPositions and sort rearrange it in place.
     */
    private List<PositionItem> items = new ArrayList<PositionItem>();
    /**
     * Kept from the last accepted response and shown by the header bind; null leaves the header
     * values blank.
     */
    private AccountBlotterResponse.PositionSummary positionSummary = null;

    private int positiveColor;
    private int negativeColor;
    private int nilColor;
    private int sideBorderDrawable;
    private int topSideBorderDrawable;
    private int bottomSideBorderDrawable;
    private int fullBorderDrawable;

    /**
     * One id drawn for this section; getStableIdBase exposes it.
     */
    private final long stableIdBase = IdGenerator.generate();

    public PositionSection(PositionFragment fragment, io.a.b.a.c_2 adapter) {
        super(new io.a.b.a.b_2.a_2(R.layout.trading_position_item_section)
                .a(R.layout.trading_position_header_section)
                .c(R.layout.trading_position_loading_section)
                .d(R.layout.trading_position_failed_section)
                .e(R.layout.trading_position_empty_section).a());
        this.fragment = fragment;
        this.adapter = adapter;
        // Fills items at once from whatever response the fragment already holds, so a section
        // created after data arrived is not left empty.
        setPositions(this.fragment.getAccountBlotterResponse());
    }

    /**
     * Sign decides the colour, e.g. 12.5 gives positiveColor, -0.3 gives negativeColor and exactly
     * 0 gives nilColor; the colours must already be set by resolveThemeAttributes.
     */
    private int getValueColor(double value) {
        if (value > 0) {
            return positiveColor;
        } else if (value < 0) {
            return negativeColor;
        }
        return nilColor;
    }

    private static class FailedViewHolder extends RecyclerView.ViewHolder {

        public FailedViewHolder(View itemView) {
            super(itemView);
            GuiUtils.applyStyle(itemView, GuiUtils.STYLE_REGULAR);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            GuiUtils.applyStyle(itemView, GuiUtils.STYLE_REGULAR);
        }
    }

    /**
     * Holds one position card; the boundPosition and boundColumn fields remember what was last
     * shown so the price label only animates on a refresh of the same row and column.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView codeTextView;
        public TextView unitTextView;
        public StockPriceLabelLayout priceLabel;
        public TextView valueTextView;
        public View cardView;
        /**
         * Starts at -1 with a null column, so the first bind of a fresh holder never matches and
         * never animates.
         */
        public int boundPosition = -1;
        public ColumnType boundColumn = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            codeTextView = (TextView) itemView.findViewById(R.id.code_text_view);
            unitTextView = (TextView) itemView.findViewById(R.id.unit_text_view);
            priceLabel = (StockPriceLabelLayout) itemView.findViewById(R.id.text_view_1);
            valueTextView = (TextView) itemView.findViewById(R.id.text_view_2);

            GuiUtils.applyStyle(codeTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(unitTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(priceLabel, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(valueTextView, GuiUtils.STYLE_REGULAR);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The value of g() is passed through adapter.c, and the result indexes items
                    // to find the tapped position's symbol and instrument id.
                    final int position = g();
                    final int groupPosition = adapter.c(position);
                    EquityPosition equityPosition = items.get(groupPosition).position;

                    String symbol = equityPosition.getSymbol();
                    String instrumentID = equityPosition.getInstrumentID();

                    Context context = view.getContext();
                    Intent intent = new Intent(context, StockDetailFragmentActivity.class);
                    intent.putExtra("INTENT_EXTRA_SYMBOL", symbol);
                    intent.putExtra("INTENT_EXTRA_INSTRUMENT_ID", instrumentID);
                    // The detail activity is started through the fragment with request code 32, so
                    // the result is delivered to the fragment.
                    fragment.startActivityForResult(intent, 32);
                }
            });
        }
    }

    /**
     * Holds the summary card and the three column header labels; taps on any header sort by that
     * column, long-presses on headers 1 and 2 open the column chooser.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView profitTextView;
        public TextView dailyProfitTextView;
        public TextView costTextView;
        public TextView valueTextView;

        public TextView header0TextView;
        public TextView header1TextView;
        public TextView header2TextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            CardView cardView = (CardView) itemView.findViewById(R.id.portfolio_card_view);
            cardView.setClickable(false);
            profitTextView = (TextView) itemView.findViewById(R.id.profit_text_view);
            dailyProfitTextView = (TextView) itemView.findViewById(R.id.daily_profit_text_view);
            costTextView = (TextView) itemView.findViewById(R.id.cost_text_view);
            valueTextView = (TextView) itemView.findViewById(R.id.value_text_view);
            TextView profitLabelTextView = (TextView) itemView.findViewById(R.id.profit_label_text_view);
            TextView dailyProfitLabelTextView = (TextView) itemView.findViewById(R.id.daily_profit_label_text_view);
            TextView costLabelTextView = (TextView) itemView.findViewById(R.id.cost_label_text_view);
            TextView valueLabelTextView = (TextView) itemView.findViewById(R.id.value_label_text_view);
            GuiUtils.applyStyle(profitTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(dailyProfitTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(costTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(valueTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(profitLabelTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(dailyProfitLabelTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(costLabelTextView, GuiUtils.STYLE_REGULAR);
            GuiUtils.applyStyle(valueLabelTextView, GuiUtils.STYLE_REGULAR);

            header0TextView = (TextView) itemView.findViewById(R.id.header_0_text_view);
            header1TextView = (TextView) itemView.findViewById(R.id.header_1_text_view);
            header2TextView = (TextView) itemView.findViewById(R.id.header_2_text_view);

            GuiUtils.applyStyle(header0TextView, GuiUtils.STYLE_HEADER);
            GuiUtils.applyStyle(header1TextView, GuiUtils.STYLE_HEADER);
            GuiUtils.applyStyle(header2TextView, GuiUtils.STYLE_HEADER);

            // Each listener is given the header index 0 to 2, not a ColumnType ordinal; the
            // listener looks up the column type for that index when it is tapped.
            header0TextView.setOnClickListener(new SortClickListener(0));
            header1TextView.setOnClickListener(new SortClickListener(1));
            header2TextView.setOnClickListener(new SortClickListener(2));

            // Header 0 has no chooser because getColumnsForSection(0) offers only Code.
            header1TextView.setOnLongClickListener(new ColumnChooserListener(1));
            header2TextView.setOnLongClickListener(new ColumnChooserListener(2));

            updateHeaderLabels();
        }
        /**
         * Sets the three plain column names, then prefixes an up or down arrow to whichever
         * visible header matches the saved sort column.
         */
        private void updateHeaderLabels() {
            header0TextView.setText(getColumnName(0));
            header1TextView.setText(getColumnName(1));
            header2TextView.setText(getColumnName(2));

            TradingSettings tradingSettings = JStockApplication.instance.getTradingSettings();
            JStockOptions.SortInfo sortInfo = tradingSettings.getSortInfo();

            // With no saved sort, the labels stay without arrows.
            if (sortInfo == null) {
                return;
            }

            TextView textView = null;
            int ordinal = sortInfo.ordinal;
            // Matching is by ColumnType ordinal; if the sorted column is not one of the three
            // shown, no header gets an arrow.
            if (ordinal == tradingSettings.getColumnType(0).ordinal()) {
                textView = header0TextView;
            } else if (ordinal == tradingSettings.getColumnType(1).ordinal()) {
                textView = header1TextView;
            } else if (ordinal == tradingSettings.getColumnType(2).ordinal()) {
                textView = header2TextView;
            }
            // The arrow is prepended to the text just set, e.g. a Value column sorted descending
            // reads as the down-arrow string, a space, then the Value label.
            if (textView != null) {
                if (sortInfo.ascending)
                    textView.setText(JStockApplication.instance.getString(R.string.arrow_upwards) + " " + textView.getText());
                else
                    textView.setText(JStockApplication.instance.getString(R.string.arrow_downwards) + " " + textView.getText());
            }
        }

        /**
         * Toggles or starts sorting on the column type currently shown at this header index, then
         * refreshes the arrows.
         */
        private final class SortClickListener implements View.OnClickListener {
            private final int column;

            public SortClickListener(int column) {
                this.column = column;
            }

            @Override
            public void onClick(View view) {
                TradingSettings tradingSettings = JStockApplication.instance.getTradingSettings();

                int columnType = tradingSettings.getColumnType(column).ordinal();
                JStockOptions.SortInfo sortInfo = tradingSettings.getSortInfo();
                boolean ascending;
                // Tapping the already sorted column flips the direction; tapping a different
                // column always starts ascending, e.g. Profit ascending then a Profit tap gives
                // descending, and a Last tap then gives Last ascending.
                if (columnType == sortInfo.ordinal) {
                    ascending = !sortInfo.ascending;
                } else {
                    ascending = true;
                }
                sort(columnType, ascending);
                updateHeaderLabels();
            }
        }

        /**
         * Long-press handler that lets the user pick which column type header 1 or header 2 shows.
         */
        private final class ColumnChooserListener implements View.OnLongClickListener {
            private static final boolean assertionsOff = true;

            private final int column;

            public ColumnChooserListener(int column) {
                if (!assertionsOff) {
                    if (!(column >= 1 && column <= 2)) throw new AssertionError();
                }
                this.column = column;
            }

            private void showColumnChooser(final View view) {
                // The title shows the header as 1-based, so header index 1 appears as column 2.
                String title = JStockApplication.instance.getString(R.string.choose_column_template, column + 1);

                // Only the types allowed at this header index are offered, matching the cases the
                // row bind handles for that column.
                final ColumnType[] columnTypes = getColumnsForSection(column);

                ColumnType currentColumnType =
                        JStockApplication.instance.getTradingSettings().getColumnType(column);
                // Stays -1 when the saved type is not in the offered list, and then the dialog
                // opens with no item checked.
                int currentColumnIndex = -1;
                String[] items = new String[columnTypes.length];
                int i = 0;
                for (ColumnType columnType : columnTypes) {
                    items[i] = columnType.toString();
                    if (currentColumnType == columnType)
                        currentColumnIndex = i;
                    i++;
                }
                Context context = view.getContext();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(title);
                // Choosing an item applies it immediately and closes the dialog; there is no
                // confirm button.
                alertDialogBuilder.setSingleChoiceItems(items, currentColumnIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setColumn persists the choice and rebinds rows; the tapped header is
                        // then relabelled, keeping the arrow if this type is the sorted one.
                        setColumn(column, columnTypes[which]);
                        ((TextView) view).setText(getColumnHeaderText(column));
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            @Override
            public boolean onLongClick(View view) {
                showColumnChooser(view);
                return true;
            }
        }
    }

    /**
     * Returns the id held by the PositionItem at this row, which follows the symbol's item through
     * reorders and refreshes rather than the row index.
     */
    public long getItemId(int position) {
        if (!assertionsOff) {
            if (!(position >= 0 && position < items.size())) throw new AssertionError();
        }
        return items.get(position).stableId;
    }

    @Override
    public RecyclerView.ViewHolder a(View view) {
        // Colours and border drawables are read from this view's theme before any item is bound,
        // because the bind method uses them.
        resolveThemeAttributes(view.getContext());
        return new ItemViewHolder(view);
    }

    /**
     * Saves the type for header index column in TradingSettings and rebinds all rows so every card
     * shows the new values.
     */
    public void setColumn(int column, ColumnType columnType) {
        JStockApplication.instance.getTradingSettings().setColumnType(column, columnType);
        adapter.notifyDataSetChanged();
    }

    /**
     * The first argument is a ColumnType ordinal, not a header index, because getComparator
     * indexes ColumnType.values() with it and the same number is saved in SortInfo.
     */
    public void sort(int columnIndex, boolean ascending) {
        if (!assertionsOff) {
            if (!(Looper.myLooper() == Looper.getMainLooper())) throw new AssertionError();
        }
        Comparator<? super PositionItem> comparator = getComparator(columnIndex, ascending);
        // Sorts items in place; Collections.sort is stable, so rows with equal keys keep their
        // previous relative order.
        Collections.sort(items, comparator);
        adapter.notifyDataSetChanged();

        // The choice is saved after sorting, so the header arrows and the next load's initial sort
        // both read it from TradingSettings.
        JStockApplication.instance.getTradingSettings().setSortInfo(
                JStockOptions.SortInfo.newInstance(columnIndex, ascending));
    }

    /**
     * Builds one comparator per column type on the matching EquityPosition field; symbols compare
     * as strings and every other field compares numerically.
     */
    private Comparator<? super PositionItem> getComparator(int column, boolean ascending) {
        final ColumnType columnType = ColumnType.values()[column];
        // The sign flips each comparison, e.g. descending with values 5 and 3 turns diff 1 into
        // -1, so 5 sorts before 3.
        final int direction = ascending ? 1 : -1;
        switch (columnType) {
            case Code:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        String lhsString = lhs.position.getSymbol();
                        String rhsString = rhs.position.getSymbol();
                        // String order is by character code, so upper-case symbols sort before
                        // lower-case ones.
                        int diff = lhsString.compareTo(rhsString);
                        return (direction * diff);
                    }
                };
            case Last:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getMktPrice();
                        double rhsValue = rhs.position.getMktPrice();
                        // Yields -1, 0 or 1 from the two prices instead of subtracting, so large
                        // values are not truncated to int.
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case Cost:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getCostBasis();
                        double rhsValue = rhs.position.getCostBasis();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case Value:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getMarketValue();
                        double rhsValue = rhs.position.getMarketValue();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case Unit:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getOpenQty();
                        double rhsValue = rhs.position.getOpenQty();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case AvgCost:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getAvgPrice();
                        double rhsValue = rhs.position.getAvgPrice();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case Profit:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getUnrealizedPL();
                        double rhsValue = rhs.position.getUnrealizedPL();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case DailyProfit:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getUnrealizedDayPL();
                        double rhsValue = rhs.position.getUnrealizedDayPL();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case ProfitPercent:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getUnrealizedPLPercent();
                        double rhsValue = rhs.position.getUnrealizedPLPercent();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
            case DailyProfitPercent:
                return new Comparator<PositionItem>() {
                    @Override
                    public int compare(PositionItem lhs, PositionItem rhs) {
                        double lhsValue = lhs.position.getUnrealizedDayPLPercent();
                        double rhsValue = rhs.position.getUnrealizedDayPLPercent();
                        int diff = lhsValue < rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
                        return (direction * diff);
                    }
                };
        }
        // Every current ColumnType has a case above, so null is returned only if a constant is
        // added without a comparator; adding a column requires adding its case here.
        if (!assertionsOff) throw new AssertionError();
        return null;
    }

    /**
     * Binds the summary header, filling the four totals and colouring the two profit figures by
     * their sign.
     */
    @Override
    public void a(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
        // Before any summary is available the four values are blanked, and their text colours are
        // left as they were.
        if (positionSummary == null) {
            headerViewHolder.profitTextView.setText("");
            headerViewHolder.dailyProfitTextView.setText("");
            headerViewHolder.costTextView.setText("");
            headerViewHolder.valueTextView.setText("");
            return;
        }

        headerViewHolder.profitTextView.setText(positionSummary.getProfitString());
        headerViewHolder.dailyProfitTextView.setText(positionSummary.getDailyProfitString());
        headerViewHolder.costTextView.setText(positionSummary.getCostString());
        headerViewHolder.valueTextView.setText(positionSummary.getValueString());
        headerViewHolder.profitTextView.setTextColor(getValueColor(positionSummary.profit));
        headerViewHolder.dailyProfitTextView.setTextColor(getValueColor(positionSummary.dailyProfit));
    }

    /**
     * Merges a fresh account blotter response into items so unchanged symbols keep their
     * PositionItem and stable id.
     */
    public void setPositions(AccountBlotterResponse response) {
        if (!assertionsOff) {
            if (!(Looper.myLooper() == Looper.getMainLooper())) throw new AssertionError();
        }
        // A missing response or missing equity block changes nothing, and the previous items and
        // summary stay shown.
        if (response == null || response.getEquity() == null) {
            return;
        }
        List<EquityPosition> equityPositions = response.getEquity().getEquityPositions();

        // The summary is taken before the empty check, so even an empty position list updates the
        // header totals.
        positionSummary = response.getPositionSummary();

        // No positions clears the list and passes a_3.EMPTY to a(), skipping the merge below.
        if (equityPositions.isEmpty()) {
            items.clear();
            a(a_3.EMPTY);
            return;
        }

        // The map keys positions by symbol; the set records which symbols already have an item.
        Map<String, EquityPosition> map = new HashMap<>();
        Set<String> set = new HashSet<>();

        for (EquityPosition equityPosition : equityPositions) {
            // Duplicate symbols in the response collapse to one entry, the last one in the list.
            map.put(equityPosition.getSymbol(), equityPosition);
        }

        // Existing items keep their place and get the new position data; items whose symbol is
        // gone are removed.
        for (int i = 0; i < items.size(); i++) {
            PositionItem item = items.get(i);
            String symbol = item.position.getSymbol();
            if (map.containsKey(symbol)) {
                item.position = map.get(symbol);
                set.add(symbol);
            } else {
                // The index is stepped back after removal so the element that moved into slot i is
                // not skipped.
                items.remove(i);
                i -= 1;
            }
        }

        // Symbols without an item are appended in HashMap iteration order, which is not the
        // response's order.
        for (String symbol : map.keySet()) {
            if (set.contains(symbol))
                continue;
            items.add(new PositionItem(map.get(symbol)));
        }

        // The saved sort is applied only when a() returns something other than a_3.LOADED; when it
        // already returns LOADED, updated items keep their order and new symbols stay appended at
        // the end.
        if (a() != a_3.LOADED) {
            JStockOptions.SortInfo sortInfo = JStockApplication.instance.getTradingSettings().getSortInfo();
            // A negative saved ordinal skips sorting; any other value is used as a ColumnType
            // ordinal.
            if (sortInfo.ordinal >= ColumnType.Code.ordinal()) {
                sort(sortInfo.ordinal, sortInfo.ascending);
            }
            a(a_3.LOADED);
        }
    }

    @Override
    public RecyclerView.ViewHolder b(View view) {
        // Theme attributes are resolved here too, since the header bind colours its profit
        // figures.
        resolveThemeAttributes(view.getContext());
        return new HeaderViewHolder(view);
    }

    /**
     * Binds one position card: code, share count, the value chosen for header 1, and the value
     * chosen for header 2 coloured by its sign.
     */
    @Override
    public void b(RecyclerView.ViewHolder holder, int pos) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        EquityPosition equityPosition = items.get(pos).position;

        // These defaults stay in use when the configured type falls into a default branch below,
        // so such a column shows the last price and the profit.
        double value1 = equityPosition.getMktPrice();
        double value2 = equityPosition.getUnrealizedPL();

        TradingSettings tradingSettings = JStockApplication.instance.getTradingSettings();
        ColumnType columnType1 = tradingSettings.getColumnType(1);
        ColumnType columnType2 = tradingSettings.getColumnType(2);

        // Header 1 accepts only the price-style types offered by getColumnsForSection(1).
        switch (columnType1) {
            case Last:
                value1 = equityPosition.getMktPrice();
                break;
            case Cost:
                value1 = equityPosition.getCostBasis();
                break;
            case Value:
                value1 = equityPosition.getMarketValue();
                break;
            case AvgCost:
                value1 = equityPosition.getAvgPrice();
                break;
            default:
                if (!assertionsOff) {
                    throw new AssertionError();
                }
                break;
        }

        // Header 2 accepts only the profit-style types offered by getColumnsForSection(2).
        switch (columnType2) {
            case Profit:
                value2 = equityPosition.getUnrealizedPL();
                break;
            case DailyProfit:
                value2 = equityPosition.getUnrealizedDayPL();
                break;
            case ProfitPercent:
                value2 = equityPosition.getUnrealizedPLPercent();
                break;
            case DailyProfitPercent:
                value2 = equityPosition.getUnrealizedDayPLPercent();
                break;
            default:
                if (!assertionsOff) {
                    throw new AssertionError();
                }
                break;
        }

        double qty = equityPosition.getOpenQty();

        // Any quantity up to 1 selects the singular plural form and anything larger the plural,
        // e.g. 0.5 and 1 both map to 1, and 1.5 maps to 2.
        String units = JStockApplication.instance.getResources().getQuantityString(R.plurals.trading_portfolio_shares, qty <= 1 ? 1 : 2);

        String value0String = DividendFormatter.formatShares(qty) + " " + units;
        String value1String = PriceFormatter.format(value1);
        String value2String;
        // Only ProfitPercent goes through DividendFormatter with two decimal places; Profit,
        // DailyProfit and DailyProfitPercent all use PriceFormatter.formatChange.
        if (columnType2 == ColumnType.ProfitPercent) {
            value2String = DividendFormatter.formatAmount(DecimalPlace.Two, value2, true);
        } else {
            value2String = PriceFormatter.formatChange(value2);
        }

        itemHolder.codeTextView.setText(equityPosition.getSymbol());
        itemHolder.unitTextView.setText(value0String);
        // The previous binding is read before the holder is updated, so the comparison below sees
        // what this holder showed last time.
        final int previousPosition = itemHolder.boundPosition;
        itemHolder.boundPosition = pos;
        final ColumnType previousColumn = itemHolder.boundColumn;
        itemHolder.boundColumn = tradingSettings.getColumnType(1);
        // Animate only when the same row is rebound with the same column.
        final boolean animate =
                previousPosition == pos && previousColumn == itemHolder.boundColumn;
        itemHolder.priceLabel.setPrice(value1String, animate);
        itemHolder.valueTextView.setText(value2String);

        // The colour follows the sign of value2, whichever header-2 type it came from.
        final int textViewColor = getValueColor(value2);
        itemHolder.valueTextView.setTextColor(textViewColor);

        // Before API 21, pick the card border by the item's place in the list.
        if (Build.VERSION.SDK_INT < 21) {
            // With one row the card gets the full border; otherwise the first row gets the top
            // border, the last row the bottom border and the rest side borders, e.g. three rows
            // give top, side, bottom.
            int size = items.size();
            if (size == 1) {
                itemHolder.cardView.setBackgroundResource(fullBorderDrawable);
            } else if (pos == 0) {
                itemHolder.cardView.setBackgroundResource(topSideBorderDrawable);
            } else if (pos == items.size() - 1) {
                itemHolder.cardView.setBackgroundResource(bottomSideBorderDrawable);
            } else {
                itemHolder.cardView.setBackgroundResource(sideBorderDrawable);
            }
        }
    }

    private static boolean assertionsDisabled() {
        return true;
    }

    /**
     * Pairs a changeable EquityPosition with an id fixed at creation, so refreshing a symbol's
     * data keeps its row identity.
     */
    private static class PositionItem {
        /**
         * Drawn once per item from IdGenerator and never reassigned; getItemId returns it.
         */
        public final long stableId = IdGenerator.generate();
        public EquityPosition position;

        public PositionItem(EquityPosition position) {
            this.position = position;
        }
    }

    /**
     * Reads the three value colours from the context's theme, and the four card-border drawable
     * ids as well on API levels below 21.
     */
    private void resolveThemeAttributes(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.tradingPortfolioPositiveTextViewColor, typedValue, true);
        positiveColor = typedValue.data;
        theme.resolveAttribute(R.attr.tradingPortfolioNegativeTextViewColor, typedValue, true);
        negativeColor = typedValue.data;
        theme.resolveAttribute(R.attr.tradingPortfolioNilTextViewColor, typedValue, true);
        nilColor = typedValue.data;
        // Border ids are resolved only where the bind method uses them, which is the same API
        // range check.
        if (Build.VERSION.SDK_INT < 21) {
            theme.resolveAttribute(R.attr.cardViewSideBorder, typedValue, true);
            sideBorderDrawable = typedValue.resourceId;
            theme.resolveAttribute(R.attr.cardViewTopSideBorder, typedValue, true);
            topSideBorderDrawable = typedValue.resourceId;
            theme.resolveAttribute(R.attr.cardViewBottomSideBorder, typedValue, true);
            bottomSideBorderDrawable = typedValue.resourceId;
            theme.resolveAttribute(R.attr.cardViewFullBorder, typedValue, true);
            fullBorderDrawable = typedValue.resourceId;
        }
    }

    /**
     * Label of the column type currently saved for this header index.
     */
    private String getColumnName(int column) {
        return JStockApplication.instance.getTradingSettings().getColumnType(column).toString();
    }

    /**
     * Header text as shown after a column change: the name alone, or prefixed with an up or down
     * arrow when this column is the sorted one.
     */
    private String getColumnHeaderText(int column) {
        String columnName = getColumnName(column);

        TradingSettings tradingSettings = JStockApplication.instance.getTradingSettings();
        JStockOptions.SortInfo sortInfo = tradingSettings.getSortInfo();
        // Compares the saved sort ordinal with the ordinal of the type now shown at this header
        // index.
        if (sortInfo.ordinal == tradingSettings.getColumnType(column).ordinal()) {
            if (sortInfo.ascending)
                return JStockApplication.instance.getString(R.string.arrow_upwards) + " " + columnName;
            else
                return JStockApplication.instance.getString(R.string.arrow_downwards) + " " + columnName;
        } else {
            return columnName;
        }
    }

    /**
     * Lists the column types allowed at each header index; the chooser offers these and the row
     * bind's switches handle exactly these, and an index outside 0 to 2 returns null.
     */
    public ColumnType[] getColumnsForSection(int section) {
        switch (section) {
            case 0:    {
                return new ColumnType[] {
                        ColumnType.Code,
                    };
            }
            case 1:    {
                return new ColumnType[]{
                        ColumnType.Last,
                        ColumnType.Cost,
                        ColumnType.Value,
                        ColumnType.AvgCost
                    };
            }
            case 2: {
                return new ColumnType[] {
                        ColumnType.Profit,
                        ColumnType.DailyProfit,
                        ColumnType.ProfitPercent,
                        ColumnType.DailyProfitPercent,
                    };
            }
        }
        if (!assertionsOff) throw new AssertionError();
        return null;
    }

    @Override
    public RecyclerView.ViewHolder e(View view) {
        return new LoadingViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder f(View view) {
        return new FailedViewHolder(view);
    }

    /**
     * Row count comes straight from items, so it has to change together with every structural
     * change to that list.
     */
    @Override
    public int r() {
        return items.size();
    }

    /**
     * Returns the per-section id generated when this section was built.
     */
    public long getStableIdBase() {
        return stableIdBase;
    }
}
