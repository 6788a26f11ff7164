/*
 * Shows one editable row per watched stock: a name column and two edit texts holding the
 * fall-below and rise-above alert thresholds, under a header whose columns can be sorted or
 * switched to another column type. onCreate resolves the shared price-source data, the theme
 * colours and a helper fragment found by tag, whose data source is the list actually displayed.
 * onCreateView builds the header listeners and the rows, and records each row's views in rows by
 * position. Sorting does not move row views: sortStocks reorders the helper's list, rewrites
 * stockIndices and posts each row's old texts into the row at the stock's new position.
 * getFallBelowValue and getRiseAboveValue find a stock's edit text through stockIndices, so that
 * map must stay in step with rows, while column types and the current sort live in the application
 * options.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

public class StockAlertFragment extends Fragment {
    /**
     * Price-source data taken from the application in onCreate; sortStocks compares it by identity
     * with the displayed data source to decide whether a copy must be made before sorting.
     */
    public WatchlistData stocks;
    /**
     * Read from the fragment arguments; decides whether the threshold edit text colours are
     * swapped in onCreateView.
     */
    public Country country;

    public static final String TAG = StockAlertFragment.class.getSimpleName();
    /**
     * Found or added under a fixed tag in onCreate; its dataSource is the list the rows display
     * and the one that sorting reorders.
     */
    public BaseFragment watchlistFragment;

    // Provide easy access to the UI components for each row.
    public static final class StockAlertRowViews {
        public TextView nameView;
        /**
         * May be null when the row layout has no such view; the code below checks for null before
         * using it.
         */
        public TextView tinyView;
        // Specifically exist for landscape mode.
        public TextView landscapeView;
        public EditText fallBelowEdit;
        public EditText riseAboveEdit;
    }

    // Provides easy access to the TextView components for each row.
    // Updated when a sort is performed.
    public static final class StockAlertRowText {
        public String name;
        /**
         * Null when the tiny view is absent or hidden, which StockAlertRowUpdateRunnable turns
         * back into a hidden view.
         */
        public String tiny;
        public String landscape;
        public String fallBelow;
        public String riseAbove;
    }

    /**
     * Row views keyed by list position 0..n-1, as built in onCreateView; the keys do not change on
     * sorting, so after a sort the stock at position i is shown by rows.get(i).
     */
    public final SparseArray<StockAlertRowViews> rows = new SparseArray<>();

    /**
     * Indexed by header column 0..2: the ordinal that the column type cycle wraps back to, with
     * MAX_COLUMN_TYPES giving the highest ordinal reachable, so column 0 cycles Symbol and Code
     * while columns 1 and 2 each have one type.
     */
    public static final int[] DEFAULT_COLUMN_TYPES = { 0, 2, 3 };
    public static final int[] MAX_COLUMN_TYPES = { 1, 2, 3 };

    /**
     * Handles taps on a header column: in touch-to-sort mode the tap sorts, otherwise it steps the
     * column to its next type.
     */
    public final class ColumnClickListener implements View.OnClickListener {
        public final int column;
        public ColumnClickListener(int column) {
            this.column = column;
        }

        @Override
        public final void onClick(View view) {
            if (JStockOptions.isTouchToSort()) {
                sortByColumn();
            } else {
                // Column mode
                final int currentColumn = JStockApplication.instance.options.getStockAlertColumnType(column).ordinal();
                final int defaultColumn = DEFAULT_COLUMN_TYPES[column];
                final int maxColumnType = MAX_COLUMN_TYPES[column];
                // For column 0 showing Code, ordinal 1 becomes 2, which is above the maximum of 1,
                // so it wraps to 0 (Symbol); for column 1, FallBelow's ordinal 2 becomes 3, above
                // 2, and wraps back to 2, so nothing changes and setColumnType is skipped.
                int newColumn = currentColumn;
                newColumn++;
                if (newColumn > maxColumnType) {
                    newColumn = defaultColumn;
                }
                if (currentColumn != newColumn) {
                    setColumnType(column, ColumnType.values()[newColumn]);
                }
                // The header titles and arrow are redrawn even when the type did not change.
                updateSortIndicators();
            }
        }

        /**
         * Sorts by this column's configured type in the opposite direction to the stored sort,
         * whichever column that was, so after an ascending sort on Symbol the first tap on
         * FallBelow sorts it descending.
         */
        public final void sortByColumn() {
            final int columnType = JStockApplication.instance.options.getStockAlertColumnType(column).ordinal();
            final boolean ascending = !JStockApplication.instance.options.getStockAlertSortInfo().ascending;
            sortStocks(columnType, ascending);
            updateSortIndicators();
        }
    }

    /**
     * Handles long presses: in touch-to-sort mode it offers the column types this column can take,
     * otherwise it offers the sort direction.
     */
    public final class ColumnLongClickListener implements View.OnLongClickListener {
        public final int column;
        public final StockAlertFragment fragment = StockAlertFragment.this;

        public ColumnLongClickListener(int column) {
            this.column = column;
        }

        @Override
        public final boolean onLongClick(View view) {
            if (JStockOptions.isTouchToSort()) {
                ColumnType[] columnTypes = null;
                final String title = getString(R.string.choose_column_template, column + 1);
                // Column 0 may show Symbol or Code; columns 1 and 2 each have a single type.
                switch(column) {
                    case 0:
                        columnTypes = new ColumnType[] { ColumnType.Symbol, ColumnType.Code };
                        break;
                    case 1:
                        columnTypes = new ColumnType[] { ColumnType.FallBelow };
                        break;
                    case 2:
                        columnTypes = new ColumnType[] { ColumnType.RiseAbove };
                        break;
                }
                // A single choice needs no dialog, yet the press is still reported as consumed.
                if (columnTypes.length < 2) {
                    return true;
                }
                final ColumnType currentColumnType = JStockApplication.instance.options.getStockAlertColumnType(column);
                // Stays -1, so no item is checked, when the current type is not among the offered
                // choices.
                int checkedItem = -1;
                final String[] items = new String[columnTypes.length];
                int i = 0;
                for (ColumnType columnType : columnTypes) {
                    items[i] = columnType.toString();
                    if (currentColumnType == columnType) {
                        checkedItem = i;
                    }
                    i++;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                // The chosen entry goes to StockAlertColumnChoiceListener, which receives this
                // listener and the offered types.
                builder.setSingleChoiceItems(items, checkedItem, new StockAlertColumnChoiceListener(this, columnTypes));
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                showSortDialog();
            }
            return true;
        }

        /**
         * Offers ascending and descending for this column; the current direction is checked only
         * when this column's type is the one last sorted, otherwise nothing is preselected.
         */
        public final void showSortDialog() {
            final String title = getString(R.string.sort_template, getColumnTitle(column));
            final String[] items = { getString(R.string.sort_ascending), getString(R.string.sort_descending) };
            int checkedItem = -1;
            JStockOptions options =  JStockApplication.instance.options;

            if (options.getStockAlertSortInfo().ordinal == options.getStockAlertColumnType(column).ordinal()) {
                boolean ascending = options.getStockAlertSortInfo().ascending;
                if (ascending) {
                    checkedItem = 0;
                } else {
                    checkedItem = 1;
                }
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setSingleChoiceItems(items, checkedItem, new StockAlertColumnSelectListener(this, options));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Tap handler for the landscape header views: the given type selects column 0 when it equals
     * the type configured for column 0, and column 3 for any other type.
     */
    public final class ColumnSortClickListener implements View.OnClickListener {

        public final ColumnClickListener clickListener;

        public ColumnSortClickListener(ColumnType columnType) {
            int column = 0;
            // Landscape mode?
            if (columnType != JStockApplication.instance.options.getStockAlertColumnType(0)) {
                column = 3;
            }
            this.clickListener = new ColumnClickListener(column);
        }

        @Override
        public final void onClick(View view) {
            // Outside touch-to-sort mode a tap here does nothing, so these headers never cycle
            // their type.
            if (JStockOptions.isTouchToSort()) {
                clickListener.sortByColumn();
            }
        }
    }

    /**
     * Long-press counterpart for the landscape header views: outside touch-to-sort mode it shows
     * the sort direction dialog, and in touch-to-sort mode the press is consumed with no action.
     */
    public final class ColumnSortLongClickListener implements View.OnLongClickListener {

        public final ColumnLongClickListener longClickListener;

        public ColumnSortLongClickListener(ColumnType columnType) {
            int column = 0;
            // Landscape mode?
            if (columnType != JStockApplication.instance.options.getStockAlertColumnType(0)) {
                column = 3;
            }
            this.longClickListener = new ColumnLongClickListener(column);
        }

        @Override
        public final boolean onLongClick(View view) {
            if (!JStockOptions.isTouchToSort()) {
                longClickListener.showSortDialog();
            }
            return true;
        }
    }


    /**
     * The title is the localized label of the column's configured type, through
     * ColumnType.toString.
     */
    public static String getColumnTitle(int column) {
        final JStockOptions options = JStockApplication.instance.options;
        return options.getStockAlertColumnType(column).toString();
    }

    /**
     * Gives the text for a name-style column; threshold types yield null because their values live
     * in the edit texts.
     */
    public static String getColumnValue(int column, Stock stock) {
        final JStockOptions options = JStockApplication.instance.options;
        switch(options.getStockAlertColumnType(column)) {
            case Symbol:
                return stock.symbol.toString();
            case Code:
                return stock.code.toString();
            default:
                return null;
        }
    }

    /**
     * Ordinal order matters: the column cycle bounds and the stored sort info both refer to these
     * constants by ordinal.
     */
    public enum ColumnType implements Parcelable {
        Symbol(R.string.stock_alert_name),
        Code(R.string.stock_alert_code),
        FallBelow(R.string.stock_alert_fall_below),
        RiseAbove(R.string.stock_alert_rise_above);

        private final int string;

        ColumnType(int string) {
            this.string = string;
        }

        @Override
        public String toString() {
            // Resolves the label from string resources each time, which is why it serves as header
            // text.
            return JStockApplication.instance.getString(string);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written by constant name and read back with valueOf, so a parcel does not depend on
            // the ordinals.
            dest.writeString(name());
        }

        public static final Creator<ColumnType> CREATOR = new Creator<ColumnType>() {
            @Override
            public ColumnType createFromParcel(Parcel in) {
                return ColumnType.valueOf(in.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };
    }

    /**
     * Rewrites every header title from the options, then prefixes an arrow to the sorted column's
     * header; because the titles are reset first, repeated calls do not stack arrows. Landscape is
     * detected by the presence of landscape_mode_text_view.
     */
    public final void updateSortIndicators() {
        final View header = getView();
        final TextView textView0 = (TextView) header.findViewById(R.id.text_view_0);
        final TextView textView1 = (TextView) header.findViewById(R.id.text_view_1);
        final TextView textView2 = (TextView) header.findViewById(R.id.text_view_2);
        final TextView textView3 = (TextView) header.findViewById(R.id.landscape_mode_text_view);

        // In landscape the first column is fixed to Symbol, and the extra column shows Code when
        // column 3 is set to Symbol, so both never show the same type.
        if (textView3 == null) {
            // Portrait mode

            textView0.setText(getColumnTitle(0));
        } else {
            // Landscape mode

            textView0.setText(ColumnType.Symbol.toString());
            final ColumnType column3 = JStockApplication.instance.options.getStockAlertColumnType(3);
            if (column3 == ColumnType.Symbol) {
                textView3.setText(ColumnType.Code.toString());
            } else {
                textView3.setText(column3.toString());
            }
        }
        textView1.setText(getColumnTitle(1));
        textView2.setText(getColumnTitle(2));

        // Now update sort indicator.
        final JStockOptions options =  JStockApplication.instance.options;
        final JStockOptions.SortInfo info = options.getStockAlertSortInfo();
        TextView textView = null;
        // The header whose type ordinal matches the stored sort ordinal gets the arrow; if none
        // matches, such as before any sort, no arrow is added.
        if (textView3 == null) {
            // Portrait mode
            if (options.getStockAlertColumnType(0).ordinal() == info.ordinal) {
                textView = textView0;
            } else if (options.getStockAlertColumnType(1).ordinal() == info.ordinal) {
                textView = textView1;
            } else if (options.getStockAlertColumnType(2).ordinal() == info.ordinal) {
                textView = textView2;
            }
        } else {
            // Landscape mode
            if (ColumnType.Symbol.ordinal() == info.ordinal) {
                textView = textView0;
            } else if (ColumnType.Code.ordinal() == info.ordinal) {
                textView = textView3;
            } else if (options.getStockAlertColumnType(1).ordinal() == info.ordinal) {
                textView = textView1;
            } else if (options.getStockAlertColumnType(2).ordinal() == info.ordinal) {
                textView = textView2;
            }
        }

        // The header text becomes the upward or downward arrow string, a space, and then the title
        // set above.
        if (textView != null) {
            if (info.ascending) {
                textView.setText(
                        new StringBuilder(getString(R.string.arrow_upwards)).append(" ").append(textView.getText()).toString());
            } else {
                textView.setText(
                new StringBuilder(getString(R.string.arrow_downwards)).append(" ").append(textView.getText()).toString());
            }
        }
    }

    /*
     * Sorts the stocks using the given column type and ordering. If the
     * watchlist fragment still shares the application's data source, a copy
     * of it is made first, so that only the copy gets sorted.
     */
    public final void sortStocks(int columnType, boolean ascending) {
        // First copy the data source
        final WatchlistData _dataSource = watchlistFragment.dataSource;

        // Once the helper holds its own copy, this identity test fails and later sorts reorder
        // that copy in place, so the price-source list keeps its order.
        if (_dataSource == stocks) {
            watchlistFragment.dataSource = new WatchlistData();
            watchlistFragment.dataSource.stocks.addAll(_dataSource.stocks);
            watchlistFragment.dataSource.alerts.putAll(_dataSource.alerts);
            watchlistFragment.dataSource.stockIndices.putAll(_dataSource.stockIndices);
        }
        final WatchlistData dataSource = watchlistFragment.dataSource;

        // Copy Text of List Columns
        // columnText.append("row index", StockAlertRowText)
        SparseArray<StockAlertRowText> columnText = new SparseArray<>();
        // Every row's current texts are snapshotted by row position, because the row views stay
        // put and the texts must move between them.
        for(int i = 0, count = rows.size(); i < count; i++) {
            int row = rows.keyAt(i);

            StockAlertRowViews views = rows.get(row);
            StockAlertRowText text = new StockAlertRowText();

            // Clear the focus of every view of the row before sorting
            views.nameView.clearFocus();
            if(views.tinyView != null)
                views.tinyView.clearFocus();
            if(views.landscapeView != null)
                views.landscapeView.clearFocus();
            views.fallBelowEdit.clearFocus();
            views.riseAboveEdit.clearFocus();

            text.name = views.nameView.getText().toString();
            // The tiny text is recorded only while visible, so a hidden code stays hidden at its
            // new row.
            if(views.tinyView == null)
                text.tiny = null;
            else
                text.tiny = (views.tinyView.getVisibility() == View.VISIBLE) ? views.tinyView.getText().toString() : null;
            if(views.landscapeView == null)
                text.landscape = null;
            else
                text.landscape = views.landscapeView.getText().toString();
            text.fallBelow = views.fallBelowEdit.getText().toString();
            text.riseAbove = views.riseAboveEdit.getText().toString();

            columnText.append(row, text);
        }


        final Comparator<Stock> comparator = new AlertColumnComparator(this, columnType, ascending);
        Collections.sort(dataSource.stocks, comparator);
        JStockOptions options = JStockApplication.instance.options;
        // Storing the new sort lets updateSortIndicators draw the arrow and lets onResume reapply
        // the same order.
        options.setStockAlertSortInfo(JStockOptions.SortInfo.newInstance(columnType, ascending));

        // The old indices must be snapshotted because stockIndices is overwritten inside the loop;
        // reading the live map would give new positions for stocks already handled.
        final Map<Code, Integer> indicesSnapshot = new HashMap<>();
        indicesSnapshot.putAll(dataSource.stockIndices);
        int index = 0;
        for (final org.ixraro.jstock.engine.Stock stock : dataSource.stocks) {
            final Code code = stock.code;

            // Do not forget to update the indices
            dataSource.stockIndices.put(code, index);

            // Get the row index before the sort
            int row = indicesSnapshot.get(code);

            // Set our list columns with
            // TextViews and values of
            // correct version for new Table
            // (After sort)
            StockAlertRowViews views = rows.get(index);
            // With A at row 0 and B at row 1, a sort that puts B first gives index 0: the views of
            // row 0 receive B's texts taken from row 1, and stockIndices maps B to 0.
            StockAlertRowText text = columnText.get(row);
            // Posted to the row's message queue, so the texts change after the current event
            // finishes, not before sortStocks returns.
            views.nameView.post(new StockAlertRowUpdateRunnable(views, text));

            index++;
        }
    }

    /**
     * Stores the new type, keeps the landscape column distinct from the first three, then rewrites
     * every row's name text and code visibility.
     */
    public final void setColumnType(int column, ColumnType columnType) {
        final JStockOptions options = JStockApplication.instance.options;
        options.setStockAlertColumnType(column, columnType);
        final WatchlistData dataSource = watchlistFragment.dataSource;

        // The landscape column must not repeat one of the first three columns.
        final HashSet<ColumnType> shownColumnTypes = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            shownColumnTypes.add(options.getStockAlertColumnType(i));
        }
        // With columns 0..2 set to Code, FallBelow and RiseAbove and column 3 set to Code, the
        // first free type in declaration order is Symbol, so column 3 becomes Symbol.
        if (shownColumnTypes.contains(options.getStockAlertColumnType(3))) {
            for (ColumnType type : ColumnType.values()) {
                if (!shownColumnTypes.contains(type)) {
                    options.setStockAlertColumnType(3, type);
                    break;
                }
            }
        }

        for (Stock stock : dataSource.stocks) {
            // Rows are found through stockIndices so that the right row is updated after a sort.
            final int index = dataSource.stockIndices.get(stock.code);
            final StockAlertRowViews views = rows.get(index);
            // The name text follows the passed type: Code shows the stock code, and any other type
            // shows the symbol.
            if (columnType == ColumnType.Code) {
                views.nameView.setText(stock.code.toString());
            } else {
                views.nameView.setText(stock.symbol.toString());
            }
            updateCodeVisibility(views.tinyView, stock);
        }
    }

    // Update TextView and EditText row color
    public int riseAboveColor, fallBelowColor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the ID written by onSaveInstanceState, so focus can be returned in onResume.
        if (savedInstanceState != null) {
            lastFocusedViewId = savedInstanceState.getInt(LAST_FOCUSED_VIEW_ID_KEY);
        }

        stocks = JStockApplication.instance.priceSourceScope;

        // Without a price source there is nothing to edit. Processing stops here, and onCreateView
        // returns null for the same reason.
        if (stocks == null) {
            getActivity().finish();
            return;
        }

        {
            // Threshold colours come from theme attributes; outValue.data holds the resolved
            // colour value.
            final Context context = getActivity();
            final TypedValue outValue = new TypedValue();
            final Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.stockAlertFallBelowEditTextColor, outValue, true);
            // Don't assign outValue.resourceId
            fallBelowColor =  outValue.data;

            theme.resolveAttribute(R.attr.stockAlertRiseAboveEditTextColor, outValue, true);
            // Don't assign outValue.resourceId
            riseAboveColor =  outValue.data;
        }

        country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");

        {
            FragmentManager fm = getParentFragmentManager();
            // An instance already added under this tag is reused with its data source, such as a
            // sorted copy; otherwise a new one is added that points at the shared data.
            watchlistFragment = (BaseFragment)fm.findFragmentByTag("WATCHLIST_ARRAY_FRAGMENT");
            if (watchlistFragment == null) {
                watchlistFragment = new BaseFragment();
                watchlistFragment.dataSource = stocks;
                FragmentTransaction t = fm.beginTransaction();
                t.add(watchlistFragment, "WATCHLIST_ARRAY_FRAGMENT");
                t.commit();
            } else {
                if (watchlistFragment.dataSource == null) {
                    watchlistFragment.dataSource = stocks;
                }
            }
        }

        // Symbols are counted once over the price-source list; two stocks with the same symbol
        // each see a count of 2, which makes updateCodeVisibility show their codes.
        for (final Stock stock : stocks.stocks) {
            final Symbol symbol = stock.symbol;

            Integer count = (Integer) symbolCounts.get(symbol);
            if (count == null) {
                symbolCounts.put(symbol, 1);
            } else {
                symbolCounts.put(symbol, count + 1);
            }
        }
    }

    // Keeps track of the number of times each symbol is used in the current
    // watchlist. If used more than once then we need to display the stock
    // code as well.
    public final HashMap symbolCounts = new HashMap();

    /**
     * The tiny code view is shown only when column 0 shows Symbol and the stock's symbol occurs
     * more than once; in every other case it is hidden.
     */
    public final void updateCodeVisibility(TextView view, Stock stock) {
        if (view == null) {
            return;
        }

        final JStockOptions options = JStockApplication.instance.options;

        if (ColumnType.Symbol != options.getStockAlertColumnType(0)) {
            view.setVisibility(View.GONE);
            return;
        }

        final Symbol symbol = stock.symbol;
        Integer count = (Integer)symbolCounts.get(symbol);

        if (count == null || count <= 1) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setText(stock.code.toString());
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If the stocks variable has not been setup correctly, just return null
        if (stocks == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.stock_alert_fragment, container, false);

        // Set the font for the header
        View scrollHeader = v.findViewById(R.id.header);
        GuiUtils.setTypefaceRecursive(scrollHeader, GuiUtils.robotoLight);

        // Set Header Columns and event handlers
        TextView textView0 = (TextView) v.findViewById(R.id.text_view_0);
        TextView textView1 = (TextView) v.findViewById(R.id.text_view_1);
        TextView textView2 = (TextView) v.findViewById(R.id.text_view_2);
        TextView textView3 = (TextView) v.findViewById(R.id.landscape_mode_text_view);
        if (textView3 == null) {
            // Portrait mode
            textView0.setText(getColumnTitle(0));
        }
        else {
            // Landscape mode
            textView0.setText(WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.toString());
            textView3.setText(WatchlistArrayRecyclerViewAdapter.ColumnType.Code.toString());
        }
        textView1.setText(getColumnTitle(1));
        textView2.setText(getColumnTitle(2));

        // In portrait, column 0 cycles and sorts like the others; in landscape, headers 0 and 3
        // only sort.
        if (textView3 == null) {
            // Portrait mode
            textView0.setOnClickListener(new ColumnClickListener(0));
            textView0.setOnLongClickListener(new ColumnLongClickListener(0));
        } else {
            // Landscape mode
            // Symbol column is always shown in landscape mode
            final ColumnType column0 = ColumnType.Symbol;
            final ColumnType column3 = JStockApplication.instance.options.getStockAlertColumnType(3);
            // The extra landscape column shows Code whenever column 3 is set to Symbol, matching
            // updateSortIndicators.
            final ColumnType code = (column3 == ColumnType.Symbol ? ColumnType.Code : column3);
            textView0.setOnClickListener(new ColumnSortClickListener(column0));
            textView3.setOnClickListener(new ColumnSortClickListener(code));
            textView0.setOnLongClickListener(new ColumnSortLongClickListener(column0));
            textView3.setOnLongClickListener(new ColumnSortLongClickListener(code));
        }
        textView1.setOnClickListener(new ColumnClickListener(1));
        textView2.setOnClickListener(new ColumnClickListener(2));
        textView1.setOnLongClickListener(new ColumnLongClickListener(1));
        textView2.setOnLongClickListener(new ColumnLongClickListener(2));

        // Populate the content of the scrollView
        ViewGroup scrollLayout = (LinearLayout) v.findViewById(R.id.scroll_view_linear_layout);
        // Rows follow the helper's data source, which may already be a sorted copy, so row i shows
        // dataSource.stocks.get(i).
        final WatchlistData dataSource = watchlistFragment.dataSource;
        int viewId = 0;
        int row = 0;
        for (Stock stock : dataSource.stocks) {
            LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.stock_alert_row_layout, container, false);
            TextView textView0a = (TextView)rowLayout.findViewWithTag("textView");
            TextView textView0b = (TextView)rowLayout.findViewWithTag("tiny_text_view");
            TextView textView3a = (TextView)rowLayout.findViewWithTag("landscape_mode_text_view");
            EditText editText0 = (EditText)rowLayout.findViewWithTag("fallBelowEditText");
            EditText editText1 = (EditText)rowLayout.findViewWithTag("riseAboveEditText");

            final Typeface robotoRegular = GuiUtils.robotoRegular;
            GuiUtils.setTypefaceRecursive(textView0a, robotoRegular);
            GuiUtils.setTypefaceRecursive(textView0b, robotoRegular);
            GuiUtils.setTypefaceRecursive(textView3a, robotoRegular);

            // Swap the edit text colours when the country asks for it.
            if (CountryUtils.isReversedColor(country)) {
                editText0.setTextColor(riseAboveColor);
            }
            if (CountryUtils.isReversedColor(country)) {
                editText1.setTextColor(fallBelowColor);
            }

            // If savedInstanceState is not null, the EditTexts will
            // automatically be recreated
            if (savedInstanceState == null) {
                // Thresholds are written with the dot-decimal format; a missing threshold leaves
                // its edit text empty.
                final AlertThreshold alert = dataSource.alerts.get(stock.code);

                // Fill up the edittext views
                if (alert.fallBelow != null) {
                    editText0.setText(WatchlistUtils.decimalFormatDot.get().format(alert.fallBelow.doubleValue()));
                } else {
                    editText0.setText("");
                }
                if (alert.riseAbove != null) {
                    editText1.setText(WatchlistUtils.decimalFormatDot.get().format(alert.riseAbove.doubleValue()));
                } else {
                    editText1.setText("");
                }
            }

            if (textView3a == null) {
                // Portrait mode

                // Set the stock name.
                textView0a.setText(getColumnValue(0, stock));
            }
            else {
                // Landscape mode

                // Set the stock name and code
                textView0a.setText(stock.symbol.toString());
                final ColumnType column3 = JStockApplication.instance.options.getStockAlertColumnType(3);
                if (column3 == ColumnType.Symbol) {
                    textView3a.setText(stock.code.toString());
                } else {
                    textView3a.setText(getColumnValue(3, stock));
                }
            }
            // Set the stock name and stock code OR just stock code OR just
            // stock name.
            updateCodeVisibility(textView0b, stock);

            // Every row reserves five IDs, so each view of the row gets a
            // distinct non-zero ID. This lets the EditText that had input
            // focus be found again after a configuration change.
            if(textView0b != null)
                textView0b.setId(viewId + 1);
            if(textView3a != null)
                textView3a.setId(viewId + 2);
            // With five IDs per row, row 0 uses IDs 1 to 4 and row 1 uses 6 to 9; each multiple of
            // five is left unused.
            editText0.setId(viewId + 3);
            editText1.setId(viewId + 4);
            viewId += 5;

            // Records the ID so onResume can restore focus. The cursor move is posted so it runs after
            // this focus change finishes.
            class FallBelowFocusListener implements View.OnFocusChangeListener {
                final EditText fallBelowEdit;
                FallBelowFocusListener(EditText fallBelowEdit) {
                    this.fallBelowEdit = fallBelowEdit;
                }
                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The stored ID is what onSaveInstanceState saves and onResume looks up.
                        final int pos = view.getId();
                        lastFocusedViewId = pos;
                        final FocusEditTextRunnable action = new FocusEditTextRunnable(fallBelowEdit);
                        fallBelowEdit.post(action);
                    }
                }
            }

            // Same behaviour as the fall-below listener, for the rise-above edit text.
            class RiseAboveFocusListener implements View.OnFocusChangeListener {
                final EditText riseAboveEdit;
                RiseAboveFocusListener(EditText riseAboveEdit) {
                    this.riseAboveEdit = riseAboveEdit;
                }

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        final int pos = view.getId();
                        lastFocusedViewId = pos;
                        final FocusEditTextRunnable action = new FocusEditTextRunnable(riseAboveEdit);
                        riseAboveEdit.post(action);
                    }
                }
            }

            editText0.setOnFocusChangeListener(new FallBelowFocusListener(editText0));
            editText1.setOnFocusChangeListener(new RiseAboveFocusListener(editText1));

            // Keep the text views and edit texts of the row
            final StockAlertRowViews rowViews = new StockAlertRowViews();
            rowViews.nameView = textView0a;
            rowViews.tinyView = textView0b;
            rowViews.landscapeView = textView3a;
            rowViews.fallBelowEdit = editText0;
            rowViews.riseAboveEdit = editText1;
            // Keys grow with the loop, so at build time a row's key equals the stock's position in
            // dataSource.stocks.
            rows.append(row, rowViews);

            // Add the scrollLayout and a corresponding separator
            scrollLayout.addView(rowLayout);
            // A separator view follows every row.
            scrollLayout.addView(inflater.inflate(R.layout.stock_alert_seperator, container, false));
            row++;
        }

        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Bundle key shared by onSaveInstanceState and onCreate.
     */
    private static final String LAST_FOCUSED_VIEW_ID_KEY = "LAST_FOCUSED_VIEW_ID_KEY";

    /**
     * Keeps track of the ID of the editText that input focus was on before
     * the most recent configuration change. -1 if such editText does not
     * exist, or a configuration change has not occurred.
     */
    public int lastFocusedViewId = -1;

    /* Returns the fall below value as stored in the GUI, not in the
     * WatchlistData. */
    public final Double getFallBelowValue(final Code code) {
        // stockIndices is rewritten by sortStocks, so the lookup lands on the stock's current row.
        final Integer index = watchlistFragment.dataSource.stockIndices.get(code);
        final String _fallBelow = rows.get(index).fallBelowEdit.getText().toString();
        Double fallBelow = null;
        // An empty field gives null, "12.5" gives 12.5, and unparsable text such as "abc" is
        // logged and gives null.
        if (!_fallBelow.isEmpty()) {
            try {
                fallBelow = Double.parseDouble(_fallBelow);
            } catch (NumberFormatException ex) {
                Log.e(TAG, "", ex);
                fallBelow = null;
            }
        }
        return fallBelow;
    }

    /* Returns the rise above value as stored in the GUI, not in the
     * WatchlistData. */
    public final Double getRiseAboveValue(final Code code) {
        // Same lookup as getFallBelowValue, on the rise-above edit text.
        final Integer index = watchlistFragment.dataSource.stockIndices.get(code);
        final String _riseAbove = rows.get(index).riseAboveEdit.getText().toString();
        Double riseAbove = null;
        if (!_riseAbove.isEmpty()) {
            try {
                riseAbove = Double.parseDouble(_riseAbove);
            } catch (NumberFormatException ex) {
                Log.e(TAG, "", ex);
                riseAbove = null;
            }
        }
        return riseAbove;
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Reapplies the stored sort without toggling it, so rows built after recreation show the
        // same order; a negative ordinal means no sort is stored.
        final JStockOptions.SortInfo info = JStockApplication.instance.options.getStockAlertSortInfo();
        if (info.ordinal >= 0) {
            sortStocks(info.ordinal, info.ascending);
            updateSortIndicators();
        }

        // Focus returns to the edit text whose ID was saved, provided a view with that ID exists
        // and is an edit text.
        if (lastFocusedViewId != -1) {
            final View view = getView();
            if (view != null) {
                final View focusView = view.findViewById(lastFocusedViewId);
                if (focusView instanceof EditText) {
                    focusView.requestFocus();
                    // The cursor move is posted so it runs after the focus request has been
                    // handled.
                    final FocusEditTextRunnable action = new FocusEditTextRunnable(focusView);
                    focusView.post(action);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the focused edit text's ID so that onCreate can read it back.
        outState.putInt(LAST_FOCUSED_VIEW_ID_KEY, lastFocusedViewId);
    }
}
