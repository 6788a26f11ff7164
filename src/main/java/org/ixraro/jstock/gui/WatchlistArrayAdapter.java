/*
 * Adapts a Watchlist to an Android list view: each row shows a stock quote's columns, with each
 * column's type read from the application's options, and the quote's last price tinted when it
 * crosses an alert threshold. The adapter and the watchlist share one stock list, and several
 * lookups must stay in step with it: watchlist.rowIndexes (code to row), watchlist.alertThresholds
 * (code to threshold) and the adapter's own symbolCounts. Every method that adds, removes,
 * replaces or sorts stocks updates those lookups before the list is redrawn, and the mutating
 * methods assert that they run on the main looper. Sorting and column choices are saved back into
 * the options so they survive restarts.
 */
package org.ixraro.jstock.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockQuote;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.watchlist.Watchlist;
import org.ixraro.jstock.watchlist.WatchlistFormatter;

/**
 * ArrayAdapter for Watchlist.
 */
public class WatchlistArrayAdapter extends ArrayAdapter<StockQuote> {
    // Lowest and highest ColumnType ordinals that each of the first three
    // columns of the watchlist row cycles through.
    //             Symbol, Last, Change
    private static final int[] minCycleOrdinal = {  0,    2,      6};
    //             Code, Low, ChangePercentage
    private static final int[] maxCycleOrdinal = {  1,     5,      7};

    /**
     * Host activity; used to inflate rows and to read resources in getView.
     */
    private final Activity activity;
    /**
     * Decides whether rise and fall colors are swapped (getChangeColor) and whether a replacement
     * quote keeps its old symbol (replaceStock).
     */
    private final Country country;
    private final Watchlist watchlist;
    /**
     * Number of stocks in the watchlist sharing each symbol; a symbol's entry is removed when its
     * count reaches zero, so a present entry is always at least 1. updateCodeView shows the code
     * only when a symbol's count is 2 or more.
     */
    private final Map<Symbol, Integer> symbolCounts = new HashMap<Symbol, Integer>();
    /**
     * Last sort direction per column index (true means ascending). A column with no entry reads as
     * false, so the first toggleSort on it sorts ascending.
     */
    private final SparseBooleanArray columnSortOrders = new SparseBooleanArray();
    // Whether the view should be multi-mode or single-mode.
    private boolean multimode = false;
    /**
     * Fields up to nilColor, plus alertColor and transparentColor, hold resolved color ints; the
     * fields ending in Selector hold resource ids, because getView needs them as color state lists
     * or background resources.
     */
    private int positiveColor;
    private int negativeColor;
    private int nilColor;
    private int textView0MultimodeSelector;
    private int alertColor;
    private int fallBelowAlertBackgroundMultimodeSelector;
    private int riseAboveAlertBackgroundMultimodeSelector;
    private int textView1MultimodeSelector;
    private int transparentColor;
    private int linearLayoutMultimodeSelector;
    private int textView0Selector;
    private int fallBelowAlertBackgroundSelector;
    private int riseAboveAlertBackgroundSelector;
    private int textView1Selector;
    private int linearLayoutSelector;

    /**
     * Every kind of value a row column can show. The declaration order fixes each constant's
     * ordinal, and cycleColumnType steps through those ordinals using the min and max cycle
     * tables.
     */
    public static enum ColumnType implements Parcelable {
        // The order of the following 3 lines is significant. See WatchlistArrayAdapter.minCycleOrdinal and WatchlistArrayAdapter.maxCycleOrdinal.
        Symbol(R.string.watchlist_name), Code(R.string.watchlist_code), // For column 0
        /**
         * Ordinals 2 to 5, the range column 1 cycles through.
         */
        Last(R.string.watchlist_last), Open(R.string.watchlist_open), High(R.string.watchlist_high), Low(R.string.watchlist_low), // For column 1
        /**
         * Change and ChangePercentage have ordinals 6 and 7, the range column 2 cycles through.
         * Volume has ordinal 8, above that range, so cycling never lands on it: cycling from
         * Volume gives 9, which is past 7, and wraps to Change. Volume can only be chosen through
         * setColumnType.
         */
        Change(R.string.watchlist_change), ChangePercentage(R.string.watchlist_change_percentage), Volume(R.string.watchlist_volume); // For column 2

        private final int string;

        ColumnType(int string) {
            this.string = string;
        }

        @Override public String toString() {
            // Looks up the label from string resources through the application instance, so the
            // label follows the current locale. This requires JStockApplication.instance to be set
            // before any label is shown.
            return JStockApplication.instance.getString(string);
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel out, int flag) {
            // Only the constant's name is written, so the parcelled form depends on the constant
            // names, not on their ordinals.
            out.writeString(this.name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR = new ColumnTypeCreator();
    }

    /**
     * Resolves each theme attribute to a resource id, reusing one TypedValue. Each
     * resolveAttribute call overwrites that value, so every read has to follow its own resolve.
     * Color attributes are turned into color ints now; selectors stay as ids.
     */
    private void loadThemeResources(Context context) {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        final Resources res = context.getResources();
        theme.resolveAttribute(R.attr.watchlistThirdColumnPositiveTextViewColor, typedValue, true);
        this.positiveColor = res.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.watchlistThirdColumnNegativeTextViewColor, typedValue, true);
        this.negativeColor = res.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.watchlistThirdColumnNilTextViewColor, typedValue, true);
        this.nilColor = res.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.watchlistTextView0MultimodeSelector, typedValue, true);
        this.textView0MultimodeSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1AlertColor, typedValue, true);
        this.alertColor = res.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.watchlistTextView1FallBelowAlertBackgroundMultimodeSelector, typedValue, true);
        this.fallBelowAlertBackgroundMultimodeSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1RiseAboveAlertBackgroundMultimodeSelector, typedValue, true);
        this.riseAboveAlertBackgroundMultimodeSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1MultimodeSelector, typedValue, true);
        this.textView1MultimodeSelector = typedValue.resourceId;
        // Comes from the framework's color resources rather than the theme. getView uses it to
        // clear the alert background of a row that is being reused.
        this.transparentColor = res.getColor(android.R.color.transparent);
        theme.resolveAttribute(R.attr.watchlistLinearLayoutMultimodeSelector, typedValue, true);
        this.linearLayoutMultimodeSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView0Selector, typedValue, true);
        this.textView0Selector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1FallBelowAlertBackgroundSelector, typedValue, true);
        this.fallBelowAlertBackgroundSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1RiseAboveAlertBackgroundSelector, typedValue, true);
        this.riseAboveAlertBackgroundSelector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistTextView1Selector, typedValue, true);
        this.textView1Selector = typedValue.resourceId;
        theme.resolveAttribute(R.attr.watchlistLinearLayoutSelector, typedValue, true);
        this.linearLayoutSelector = typedValue.resourceId;
    }

    /**
     * Constructor for this class
     * @param activity Activity which hosts this watchlist's GUI.
     * @param country The country of this watchlist. Different countries adopt different rise color representation.
     * @param watchlist The watchlist whose stocks are shown in the ListView.
     */
    public WatchlistArrayAdapter(Activity activity, Country country, Watchlist watchlist) {
        // The adapter is given watchlist.stocks itself, so the base class's add and the watchlist
        // share one list. addWithAlert relies on this when it takes the new row index from
        // watchlist.stocks.size() after super.add.
        super(activity, R.layout.watchlist_row_layout, watchlist.stocks);
        this.activity = activity;
        this.country = country;
        this.watchlist = watchlist;
        // Fills symbolCounts from the stocks already in the watchlist, so the first rows drawn can
        // already tell whether a symbol is ambiguous.
        countSymbols();

        loadThemeResources(activity);

        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getWatchlistSortInfo();
        // A saved sort column of -1 means no sort. Otherwise the saved direction is recorded, so
        // the first toggleSort on that column reverses it instead of starting from ascending.
        if (sortInfo.column != -1) {
            this.columnSortOrders.append(sortInfo.column, sortInfo.ascending);
        }
    }

    /**
     * Populates symbolCounts.
     */
    private void countSymbols() {
        // Adds one per stock, starting at 1 for a symbol not yet seen: three stocks with symbols
        // A, A and B give A to 2 and B to 1.
        for (StockQuote stock : watchlist.stocks) {
            Symbol symbol = stock.symbol;
            Integer count = symbolCounts.get(symbol);
            if (count == null)
                count = 1;
            else
                count += 1;
            symbolCounts.put(symbol, count);
        }
    }

    /**
     * Returns the column group with this ordinal. Each group is the set of ColumnTypes
     * which may be shown in that position of the row.
     * 
     * @param ordinal the position in the row.
     */
    public ColumnType[] getColumnGroup(int ordinal) {
        // Mirrors the enum's layout: 0 gives the symbol or code types, 1 the price types, 2 the
        // change and volume types. Any other ordinal fails the assert, or returns null when
        // assertions are off.
        switch (ordinal) {
        case 0:
            return new ColumnType[] {ColumnType.Symbol, ColumnType.Code};
        case 1:
            return new ColumnType[] {ColumnType.Last, ColumnType.Open, ColumnType.High, ColumnType.Low};
        case 2:
            return new ColumnType[] {ColumnType.Change, ColumnType.ChangePercentage, ColumnType.Volume};
        }
        assert(false);
        return null;
    }

    /**
     * Removes the stock at index together with its alert threshold, its row index entry and one
     * count of its symbol. It then renumbers the rows that followed, and marks the watchlist dirty
     * so the change is saved. The removal goes straight to the list rather than through the base
     * adapter, so notifyDataSetChanged has to be called explicitly.
     */
    public StockQuote removeAt(int index) {
        assert Looper.myLooper() == Looper.getMainLooper();
        
        final StockQuote retValue = watchlist.stocks.get(index);
        final Code code = retValue.code;
        watchlist.stocks.remove(index);
        watchlist.alertThresholds.remove(code);     // Does nothing if no alert for this stock.
        watchlist.rowIndexes.remove(code);
        final Symbol symbol = retValue.symbol;
        Integer count = symbolCounts.get(symbol);
        if (count != null) {
            count -= 1;
            if (count <= 0)
                symbolCounts.remove(symbol);
            else
                symbolCounts.put(symbol, count);
        }
        
        // Update watchlist.rowIndexes for all rows after "index" since they have all moved up one row.
        final int size = watchlist.stocks.size();
        // The stocks after the removed one have each moved up one place. For example, removing
        // index 1 from four rows moves the stocks that were at rows 2 and 3 to rows 1 and 2, and
        // this loop writes those new indexes for their codes.
        for (int i = index; i < size; i++) {
            final Code aCode = watchlist.stocks.get(i).code;
            watchlist.rowIndexes.put(aCode, i);
        }
        notifyDataSetChanged();
        watchlist.dirty = true;

        return retValue;
    }

    /**
     * Rebuild watchlist.rowIndexes to match watchlist.stocks.
     */
    private void rebuildRowIndex() {
        // Overwrites the index for every code in list order. It is called after sorting, which
        // reorders the stocks without adding or dropping any, so no stale codes can remain.
        int i = 0;
        for (StockQuote stock : watchlist.stocks)
            watchlist.rowIndexes.put(stock.code, i++);
    }

    /**
     * Looks the code up in the row index map instead of scanning the list; a code that is not
     * present gives -1.
     */
    public int indexOf(StockQuote stockQuote) {
        final Integer rowIndex = watchlist.rowIndexes.get(stockQuote.code);
        return (rowIndex != null) ? rowIndex : -1;
    }

    /**
     * Fills the small code label under the symbol. The label is hidden unless column 0 shows
     * Symbol and at least two stocks share this stock's symbol. For example, two stocks with the
     * same symbol (count 2) both show their codes. A null view means the row layout has no such
     * label.
     */
    private void updateCodeView(TextView textView, StockQuote stockQuote) {
        if (textView == null)
            return;

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        if (ColumnType.Symbol != jStockOptions.getWatchlistColumnType(0)) {
            // Will be displayed in column 0.
            textView.setVisibility(View.GONE);
            return;
        }

        final Symbol symbol = stockQuote.symbol;
        final Integer count = this.symbolCounts.get(symbol);
        if (count == null || count <= 1) {
            // Symbol is sufficient. We're done.
            textView.setVisibility(View.GONE);
            return;
        }

        // Show codes to resolve ambiguity in symbols.
        textView.setText(stockQuote.code.toString());
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a row and caches its text views in a RowViewHolder tag, or reuses a recycled row.
     * Every text, color and background that can differ between stocks is then set, because a
     * reused row still carries the previous stock's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TextView textView0;
        TextView textView1;
        TextView textView2;
        TextView tinyTextView;
        TextView landscapeModeTextView;
        // Rows are inflated without a parent; all later lookups go through the holder, so
        // findViewById runs only once per new row.
        if (null == convertView) {
            row = activity.getLayoutInflater().inflate(R.layout.watchlist_row_layout, null);
            textView0 = (TextView)row.findViewById(R.id.text_view_0);
            textView1 = (TextView)row.findViewById(R.id.text_view_1);
            textView2 = (TextView)row.findViewById(R.id.text_view_2);
            tinyTextView = (TextView)row.findViewById(R.id.tiny_text_view);
            landscapeModeTextView = (TextView)row.findViewById(R.id.landscape_mode_text_view);
            GuiUtils.applyFont(textView0, GuiUtils.font);
            GuiUtils.applyFont(textView1, GuiUtils.font);
            GuiUtils.applyFont(textView2, GuiUtils.font);
            GuiUtils.applyFont(tinyTextView, GuiUtils.font);
            GuiUtils.applyFont(landscapeModeTextView, GuiUtils.font);
            final RowViewHolder newViewHolder = new RowViewHolder();
            newViewHolder.textView0 = textView0;
            newViewHolder.textView1 = textView1;
            newViewHolder.textView2 = textView2;
            newViewHolder.tinyTextView = tinyTextView;
            newViewHolder.landscapeModeTextView = landscapeModeTextView;
            row.setTag(newViewHolder);
        } else {
            row = convertView;
        }

        // Reads from watchlist.stocks, the same list the base adapter holds, so position matches
        // the base adapter's item order.
        final StockQuote stockQuote = watchlist.stocks.get(position);

        final AlertState alertState;
        {
            // An alert is only evaluated when the last price is positive and alerts are enabled.
            // The rise check comes second, so when both thresholds match it wins. For example,
            // with fallBelow 10, riseAbove 5 and a last price of 7, both tests pass and the state
            // is RiseAbove.
            final double lastPrice = stockQuote.getLastPrice();
            if (0 < lastPrice && JStockOptions.isStockAlertEnabled()) {
                // Expects every stock to have a threshold entry; addStock stores an empty
                // AlertThreshold for this reason.
                final AlertThreshold threshold = watchlist.alertThresholds.get(stockQuote.code);
                assert threshold != null;
                final Double fallBelowThreshold = threshold.fallBelow;
                final Double riseAboveThreshold = threshold.riseAbove;

                AlertState testState = null;
                if (fallBelowThreshold != null && lastPrice <= fallBelowThreshold)
                    testState = AlertState.FallBelow;
                if (riseAboveThreshold != null && lastPrice >= riseAboveThreshold)
                    testState = AlertState.RiseAbove;
                alertState = testState;
            } else {
                alertState = null;
            }
        }

        final RowViewHolder rowViewHolder = (RowViewHolder)row.getTag();

        textView0 = rowViewHolder.textView0;
        textView1 = rowViewHolder.textView1;
        textView2 = rowViewHolder.textView2;
        tinyTextView = rowViewHolder.tinyTextView;
        landscapeModeTextView = rowViewHolder.landscapeModeTextView;

        final JStockOptions jStockOptions = JStockApplication.instance.options;

        // The portrait layout has no landscape text view. In landscape, column 0 always shows the
        // symbol, and the extra view shows column 3, where a Symbol setting is shown as the code.
        if (null == landscapeModeTextView) {
            // Portrait
            textView0.setText(getColumnText(0, stockQuote));
        } else {
            textView0.setText(stockQuote.symbol.toString());

            if (jStockOptions.getWatchlistColumnType(3) == ColumnType.Symbol) {
                landscapeModeTextView.setText(stockQuote.code.toString());
            } else {
                landscapeModeTextView.setText(getColumnText(3, stockQuote));
            }
        }

        textView1.setText(getColumnText(1, stockQuote));
        updateCodeView(tinyTextView, stockQuote);

        // textView1's text color will be custom set.

        final boolean isColumn2Volume = ColumnType.Volume == jStockOptions.getWatchlistColumnType(2);

        // Volume is shortened by divisibility. 2,500,000 is a multiple of 100,000, so it becomes
        // 2.5 with an "m" suffix. 12,300 is a multiple of 100 but not of 100,000, so it becomes
        // 12.3 with a "k" suffix. 12,345 and any volume under 1000 are shown in full.
        if (isColumn2Volume) {
            final long volume = stockQuote.getVolume();

            final String volumeString;

            if (volume < 1000) {
                volumeString = Long.toString(volume);
            } else if (volume % 100000 == 0) {
                /* million */
                final double millionVolume = volume / 1000000.0;
                volumeString = WatchlistFormatter.formatCompact(millionVolume) + "m";
            } else if (volume % 100 == 0) {
                /* thousand */
                final double kVolume = volume / 1000.0;
                volumeString = WatchlistFormatter.formatCompact(kVolume) + "k";
            } else {
                volumeString = Long.toString(volume);
            }

            textView2.setText(volumeString);
            // Volume has no direction, so comparing 0 with 0 always gives the neutral color.
            textView2.setTextColor(getChangeColor(0, 0));
        } else {
            // Column 2 holds Change or ChangePercentage here; its sign relative to zero chooses
            // the rise, fall or neutral color.
            final double value = getColumnValue(2, stockQuote);
            textView2.setText(WatchlistFormatter.format(value));
            textView2.setTextColor(getChangeColor(value, 0.0));
        }

        final Resources resources = activity.getResources();

        // Before Honeycomb, the column 0 text color and the row background come from selectors
        // that depend on multimode. On Honeycomb and later, only column 1 is styled here, and
        // multimode is not consulted. In both branches, a row without an alert gets the plain text
        // selector and a transparent background, which clears an alert style left over from a
        // recycled row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (multimode) {
                textView0.setTextColor(resources.getColorStateList(this.textView0MultimodeSelector));
                if (alertState != null) {
                    textView1.setTextColor(this.alertColor);
                    if (alertState == AlertState.FallBelow) {
                        textView1.setBackgroundResource(this.fallBelowAlertBackgroundMultimodeSelector);
                    } else {
                        assert(alertState == AlertState.RiseAbove);
                        textView1.setBackgroundResource(this.riseAboveAlertBackgroundMultimodeSelector);
                    }
                }
                else {
                    textView1.setTextColor(resources.getColorStateList(this.textView1MultimodeSelector));
                    textView1.setBackgroundColor(this.transparentColor);
                }
                row.setBackgroundResource(this.linearLayoutMultimodeSelector);
            } else {
                textView0.setTextColor(resources.getColorStateList(this.textView0Selector));
                if (alertState != null) {
                    textView1.setTextColor(this.alertColor);
                    if (alertState == AlertState.FallBelow) {
                        textView1.setBackgroundResource(this.fallBelowAlertBackgroundSelector);
                    } else {
                        assert(alertState == AlertState.RiseAbove);
                        textView1.setBackgroundResource(this.riseAboveAlertBackgroundSelector);
                    }
                }
                else {
                    textView1.setTextColor(resources.getColorStateList(this.textView1Selector));
                    textView1.setBackgroundColor(this.transparentColor);
                }
                row.setBackgroundResource(this.linearLayoutSelector);
            }
        }
        else {
            if (alertState != null) {
                textView1.setTextColor(this.alertColor);
                if (alertState == AlertState.FallBelow) {
                    textView1.setBackgroundResource(this.fallBelowAlertBackgroundSelector);
                } else {
                    assert(alertState == AlertState.RiseAbove);
                    textView1.setBackgroundResource(this.riseAboveAlertBackgroundSelector);
                }
            }
            else {
                textView1.setTextColor(resources.getColorStateList(this.textView1Selector));
                textView1.setBackgroundColor(this.transparentColor);
            }
        }

        return row;
    }

    /**
     * Saves the new type for the column. If that column was the sort column, the sort column is
     * reset to -1 and the direction is kept, since the old order no longer matches what the column
     * shows.
     */
    public void setColumnType(int ordinal, ColumnType columnType) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        jStockOptions.setWatchlistColumnType(ordinal, columnType);
        // Changing the column type invalidates the sort ordering.
        if (jStockOptions.getWatchlistSortInfo().column == ordinal)
            jStockOptions.setWatchlistSortInfo(JStockOptions.SortInfo.newInstance(-1, jStockOptions.getWatchlistSortInfo().ascending));
        // If column 3 shows a type already used by columns 0 to 2, give it the
        // first type which none of them uses.
        final Set<ColumnType> usedTypes = new HashSet<ColumnType>();
        // Keeps the landscape column 3 from repeating columns 0 to 2 by giving it the first unused
        // type in enum order. For example, if columns 0 to 2 show Symbol, Last and Change and
        // column 3 also shows Last, column 3 becomes Code.
        for (int i = 0; i < 3; i++)
            usedTypes.add(jStockOptions.getWatchlistColumnType(i));
        if (usedTypes.contains(jStockOptions.getWatchlistColumnType(3))) {
            for (ColumnType type : ColumnType.values()) {
                if (!usedTypes.contains(type)) {
                    jStockOptions.setWatchlistColumnType(3, type);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Switches the column at ordinal to the next ColumnType, wrapping around
     * from the column's highest cycle ordinal to its lowest.
     *
     * @param ordinal Column index, from 0 to 2 (inclusively).
     */
    public void cycleColumnType(int ordinal) {
        // Steps to the next ordinal and wraps to the column's minimum once it passes the maximum.
        // For example, Low (ordinal 5) in column 1 gives 6, which is past 5, so the column returns
        // to Last (ordinal 2). An ordinal outside 0 to 2 throws from the cycle tables.
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType currentColumnType = jStockOptions.getWatchlistColumnType(ordinal);

        final int min = minCycleOrdinal[ordinal];
        final int max = maxCycleOrdinal[ordinal];

        final int successiveOrdinal = currentColumnType.ordinal() + 1;
        final int nextOrdinal = (successiveOrdinal > max) ? min : successiveOrdinal;
        final ColumnType[] columnTypeEnums = ColumnType.values();
        final ColumnType newColumnType = columnTypeEnums[nextOrdinal];
        setColumnType(ordinal, newColumnType);
    }

    /**
     * Retrieves column's text.
     * @param columnIndex Column index. The column index should from 0 to 3 (inclusively).
     * @param stockQuote StockQuote model to fetch text from.
     * @return String representation of the column.
     */
    private String getColumnText(int columnIndex, StockQuote stockQuote) {
        // Handles only the symbol, code and price types. Change, ChangePercentage and Volume reach
        // the default branch and give null when assertions are off.
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        switch (jStockOptions.getWatchlistColumnType(columnIndex)) {
        case Code:
            return stockQuote.code.toString();
        case Symbol:
            return stockQuote.symbol.toString();
        case Last:
            return WatchlistFormatter.format(stockQuote.getLastPrice());
        case Open:
            return WatchlistFormatter.format(stockQuote.getOpenPrice());
        case High:
            return WatchlistFormatter.format(stockQuote.getHighPrice());
        case Low:
            return WatchlistFormatter.format(stockQuote.getLowPrice());
        default:
            assert(false);
        }
        return null;
    }

    /**
     * Retrieves column's value.
     * @param columnIndex Column index. The column index should from 0 to 2 (inclusively).
     * @param stockQuote StockQuote model to fetch value from.
     * @return Value of the column.
     */
    private double getColumnValue(int columnIndex, StockQuote stockQuote) {
        // Handles only Change and ChangePercentage; getView calls it only when column 2 is not
        // showing Volume. Any other type gives 0 when assertions are off.
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        switch (jStockOptions.getWatchlistColumnType(columnIndex)) {
        case Change:
            return stockQuote.getChange();
        case ChangePercentage:
            return stockQuote.getChangePercentage();
        default:
            assert(false);
        }
        return 0;
    }
    
    /**
     * Stores an empty threshold, so getView's threshold lookup always finds an entry for the new
     * stock.
     */
    public void addStock(StockQuote stockQuote) {
    	assert Looper.myLooper() == Looper.getMainLooper();
    	addWithAlert(stockQuote, new AlertThreshold());    	
    }

    /**
     * Does nothing when the code is already in the watchlist, so a duplicate is ignored and its
     * existing threshold is kept. Automatic notification is turned off so the base add does not
     * redraw before rowIndexes and symbolCounts are updated; a single notifyDataSetChanged follows
     * once every map is consistent.
     */
    public void addWithAlert(StockQuote stockQuote, AlertThreshold threshold) {
        assert Looper.myLooper() == android.os.Looper.getMainLooper();
        final Integer rowIndex = watchlist.rowIndexes.get(stockQuote.code);
        if (null == rowIndex) {
            // Disable notification for each add.
            setNotifyOnChange(false);
            super.add(stockQuote);
            watchlist.alertThresholds.put(stockQuote.code, threshold);
            // The stock was just appended, so its row is the last one.
            final int index = watchlist.stocks.size() - 1;
            watchlist.rowIndexes.put(stockQuote.code, index);
            final Symbol symbol = stockQuote.symbol;
            Integer count = this.symbolCounts.get(symbol);
            if (count == null)
                count = 1;
            else
                count += 1;
            this.symbolCounts.put(symbol, count);
            notifyDataSetChanged();
            watchlist.dirty = true;
        }
    }

    /**
     * Values above comparedValue get the rise color and values below it get the fall color; the
     * two are swapped for countries whose rise color is inverted. For example, a change of 1.5
     * compared with 0 in such a country gives negativeColor. Equal values give nilColor.
     */
    private int getChangeColor(double value, double comparedValue) {
        boolean isRiseColorInverted = CountryUtils.isRiseColorInverted(this.country);
        if (value > comparedValue)
            return isRiseColorInverted ? this.negativeColor : this.positiveColor;
        else if (value < comparedValue)
            return isRiseColorInverted ? this.positiveColor : this.negativeColor;
        else
            return this.nilColor;
    }

    /**
     * Replace the stock having the same code with the supplied stockQuote.
     * The old symbol is kept if the country uses codes only or the supplied
     * symbol is empty.
     * 
     * @param stockQuote StockQuote to replace.
     * @return The index of the replacement position. Null if no such stock is found.
     */
    public Integer replaceStock(StockQuote stockQuote) {
        // Finds the row by code and returns null if the code is absent. The row index does not
        // change, because the code is the same. Only the symbol count moves from the old symbol to
        // the new one; when both symbols are equal, the decrement and increment cancel out. The
        // list is not redrawn here; the returned index identifies the row that changed.
        assert Looper.myLooper() == android.os.Looper.getMainLooper();

        final Integer rowIndex = watchlist.rowIndexes.get(stockQuote.code);
        if (rowIndex == null)
            return null;

        if (CountryUtils.isCodeOnly(country)
                || stockQuote.symbol.toString().isEmpty()) {
            final StockQuote oldStockQuote = watchlist.stocks.get(rowIndex);
            assert(oldStockQuote != null);
            stockQuote = stockQuote.withSymbol(oldStockQuote.symbol);
        }

        // List.set returns the stock it replaced, which supplies the symbol whose count must drop.
        final Symbol oldSymbol = watchlist.stocks.set(rowIndex, stockQuote).symbol;
        final Symbol newSymbol = stockQuote.symbol;
        Integer oldCount = this.symbolCounts.get(oldSymbol);
        if (oldCount != null) {
            oldCount -= 1;
            if (oldCount <= 0)
                this.symbolCounts.remove(oldSymbol);
            else
                this.symbolCounts.put(oldSymbol, oldCount);
        }
        Integer newCount = this.symbolCounts.get(newSymbol);
        if (newCount == null)
            newCount = 1;
        else
            newCount += 1;
        this.symbolCounts.put(newSymbol, newCount);
        watchlist.dirty = true;
    	return rowIndex;
    }
    
    /**
     * Takes effect on the next getView, and only below Honeycomb.
     */
    public void setMultimode(boolean multimode) {
        this.multimode = multimode;
    }

    /**
     * Sorts the shared list directly and then rebuilds rowIndexes, because every stock may have
     * moved and indexOf reads that map.
     */
    @Override
    public void sort(Comparator<? super StockQuote> comparator) {
        assert Looper.myLooper() == Looper.getMainLooper();
        Collections.sort(watchlist.stocks, comparator);
        rebuildRowIndex();
        notifyDataSetChanged();
    }
    
    /**
     * A column recorded as ascending is sorted descending; a descending column, or one never
     * sorted, is sorted ascending.
     */
    public void toggleSort(int columnIndex) {
        assert Looper.myLooper() == Looper.getMainLooper();
        if (this.columnSortOrders.get(columnIndex)) {
            this.sortByColumn(columnIndex, false);
        }
        else {
            this.sortByColumn(columnIndex, true);
        }
    }
    
    /**
     * sortInfo true means ascending. After sorting, the direction is recorded for toggleSort and
     * saved to the options, so the constructor can restore it later.
     */
    public void sortByColumn(int columnIndex, boolean sortInfo) {
        assert Looper.myLooper() == Looper.getMainLooper();
        
        final Comparator<? super StockQuote> comparator = this.createComparator(columnIndex, sortInfo);
        this.sort(comparator);
        this.columnSortOrders.append(columnIndex, sortInfo);
        JStockApplication.instance.options.setWatchlistSortInfo(JStockOptions.SortInfo.newInstance(columnIndex, sortInfo));
    }
    
    /**
     * The sign is +1 for ascending and -1 otherwise; it is passed to the comparator chosen for
     * whatever type the column currently shows, together with this adapter.
     */
    private Comparator<? super StockQuote> createComparator(int columnIndex, boolean sortInfo) {
        final int sign = sortInfo ? 1 : -1;
        final ColumnType columnType = JStockApplication.instance.options.getWatchlistColumnType(columnIndex);
        switch (columnType) {
        case Code:
            return new CodeComparator(this, sign);
        case Symbol:
            return new SymbolComparator(this, sign);
        case Last:
            return new LastComparator(this, sign);
        case Open:
            return new OpenComparator(this, sign);
        case High:
            return new HighComparator(this, sign);
        case Low:
            return new LowComparator(this, sign);
        case Change:
            return new ChangeComparator(this, sign);
        case ChangePercentage:
            return new ChangePercentageComparator(this, sign);
        case Volume:
            return new VolumeComparator(this, sign);
        }
        assert(false);
        return null;
    }

    /**
     * Returns the same instance this adapter changes, not a copy.
     */
    public Watchlist getWatchlist() {
        return this.watchlist;
    }
}
