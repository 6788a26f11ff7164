/*
 * List adapter for market indexes; each row shows the index name with its country icon, a price
 * column and a change column whose kinds come from JStockOptions. It shares an IndexData with its
 * caller: indexes is the list the adapter displays, stockQuotes holds each index's quote and
 * positions caches each index's place in that list, so add, remove and sort keep the three in
 * step. Mutating methods assert they run on the main looper. Sort direction is kept per column in
 * memory and persisted as one SortInfo.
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

import indices.IndexData;
import org.ixraro.jstock.common.ValueFormatter;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexStockQuote;
import org.ixraro.jstock.engine.StockQuote;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.watchlist.WatchlistFormatter;

public class IndexArrayAdapter extends ArrayAdapter<Index> {

    private final Activity activity;
    
    /**
     * Inclusive ColumnType ordinal range each column cycles through: column 0 only Index (0),
     * column 1 Last to Low (1 to 4), column 2 Change and ChangePercentage (5 to 6). Reordering the
     * enum constants breaks this table.
     */
    private static final int[] columnCycleStart = new int[]{0, 1, 5};
    private static final int[] columnCycleEnd = new int[]{0, 4, 6};

    /**
     * Consists of positions, stockquotes and indexes.
     */
    final IndexData indexData;
    
    // Each entry holds a sort state for it's column
    private final SparseBooleanArray columnSortOrder = new SparseBooleanArray();

    // For Android 2.x devices support.
    private boolean multimode = false;

    /**
     * Text colours for the third column, picked by getChangeColor for a rise, a fall and no
     * change.
     */
    private int positiveColor;
    private int negativeColor;
    private int nilColor;

    /**
     * Selector resource ids used by getView below API level 11: the multimode set while multimode
     * is on, the other set otherwise.
     */
    private int multimodeTextView0Selector;
    private int multimodeTextView1Selector;
    private int multimodeLayoutSelector;
    private int textView0Selector;
    private int textView1Selector;
    private int layoutSelector;

    /**
     * Resolves each theme attribute into the one reused TypedValue in turn; colours are read out
     * at once, while selectors keep only the resource id for later getColorStateList or
     * setBackgroundResource calls. The theme must define all nine attributes for the resource ids
     * to be valid.
     */
    private void resolveColors(Context context) {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        final Resources resources = context.getResources();

        theme.resolveAttribute(R.attr.indexThirdColumnPositiveTextViewColor, typedValue, true);
        this.positiveColor = resources.getColor(typedValue.resourceId);

        theme.resolveAttribute(R.attr.indexThirdColumnNegativeTextViewColor, typedValue, true);
        this.negativeColor = resources.getColor(typedValue.resourceId);
        
        theme.resolveAttribute(R.attr.indexThirdColumnNilTextViewColor, typedValue, true);
        this.nilColor = resources.getColor(typedValue.resourceId);

        theme.resolveAttribute(R.attr.indexTextView0MultimodeSelector, typedValue, true);
        this.multimodeTextView0Selector = typedValue.resourceId;

        theme.resolveAttribute(R.attr.indexTextView1MultimodeSelector, typedValue, true);
        this.multimodeTextView1Selector = typedValue.resourceId;

        theme.resolveAttribute(R.attr.indexLinearLayoutMultimodeSelector, typedValue, true);
        this.multimodeLayoutSelector = typedValue.resourceId;

        theme.resolveAttribute(R.attr.indexTextView0Selector, typedValue, true);
        this.textView0Selector = typedValue.resourceId;

        theme.resolveAttribute(R.attr.indexTextView1Selector, typedValue, true);
        this.textView1Selector = typedValue.resourceId;

        theme.resolveAttribute(R.attr.indexLinearLayoutSelector, typedValue, true);
        this.layoutSelector = typedValue.resourceId;        
    }
    
    public IndexArrayAdapter(Activity activity, IndexData indexData) {
        // ArrayAdapter keeps the list passed here rather than a copy, so super.add and the
        // displayed rows work on indexData.indexes directly.
        super(activity, R.layout.index_row_layout, 
                indexData.indexes);
        
        this.activity = activity;

        this.indexData = indexData;
        
        resolveColors(activity);
        
        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getIndexSortInfo();
        // A stored column of -1 means no sort; otherwise the saved direction is recorded so the
        // first toggleSort on that column reverses it. The list itself is not sorted here.
        if (sortInfo.column != -1)
        {
            columnSortOrder.append(sortInfo.column, sortInfo.ascending);
        }                
    }
    
    /**
     * Returns the column types.
     * 
     * @param column
     *            column index
     */
    public ColumnType[] getColumnTypes(int column) {
        ColumnType[] types;
        
        // Lists the ColumnType choices for a column, matching the ranges in columnCycleStart and
        // columnCycleEnd; a column outside 0 to 2 yields null when assertions are off.
        switch(column)
        {
            case 0:
                types = new ColumnType[] {ColumnType.Index};
                break;
            case 1:
                types = new ColumnType[] {ColumnType.Last, ColumnType.Open, ColumnType.High, ColumnType.Low};
                break;
            case 2:
                types = new ColumnType[] {ColumnType.Change, ColumnType.ChangePercentage};
                break;
            default:
                assert(false);
                types = null;
                break;
        }
        return types;
    }
    
    /**
     * Remove existing index.
     * 
     * @param position position of the index to be removed
     */
    public Index removeIndex(int position)
    {
        assert(Looper.myLooper() == Looper.getMainLooper());
        
        // The Index is read before removal because the quote and position maps are keyed by that
        // object.
        final Index index = indexData.indexes.get(position);
        indexData.indexes.remove(position);
        indexData.stockQuotes.remove(index);
        indexData.positions.remove(index);
        
        final int size = indexData.indexes.size();
        int i = position;
        
        // Rebuild position - remove will cause a cascade of position change from 
        // position to size. Update relative caching.
        for( ; i < size; i++)
        {
            final Index aIndex = indexData.indexes.get(i);
            indexData.positions.put(aIndex, i);
        }
        
        notifyDataSetChanged();
        indexData.dirty = true;
        
        return index;
    }    
    
    /**
     * Reassigns every cached position from the current list order; needed after a sort, which can
     * move any entry.
     */
    private void rebuildPositions() {
        int i = 0;
        for(Index iterIndex : indexData.indexes) {
            indexData.positions.put(iterIndex, i);
            i++;
        }
    }

    /**
     * Get latest position of input index.
     * 
     * @param index 
     *            index
     * @return index position. -1 if this index does not exist.
     */
    public int getIndexPosition(Index index) {
        // Answers from the positions cache rather than scanning the list; an index never added or
        // already removed gives -1.
        Integer position = indexData.positions.get(index);
        if (position == null)
        {
            return -1;
        }
        return position.intValue();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row and caches its three text views in an IndexRowHolder tag only when no
        // recycled view is offered; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.index_row_layout, null);

            final IndexRowHolder holder = new IndexRowHolder();
            holder.textView0 = (TextView)convertView.findViewById(R.id.text_view_0);
            holder.textView1 = (TextView)convertView.findViewById(R.id.text_view_1);
            holder.textView2 = (TextView)convertView.findViewById(R.id.text_view_2);
            
            GuiUtils.applyStyle(holder.textView0, GuiUtils.DEFAULT_STYLE);
            GuiUtils.applyStyle(holder.textView1, GuiUtils.DEFAULT_STYLE);
            GuiUtils.applyStyle(holder.textView2, GuiUtils.DEFAULT_STYLE);
            
            convertView.setTag(holder);
        }

        final Index index = this.indexData.indexes.get(position);
        final IndexRowHolder holder = (IndexRowHolder)convertView.getTag();
        final StockQuote stockQuote = indexData.stockQuotes.get(index);
        // The third column's number drives both its text and its colour, compared against 0.0: a
        // change of 1.5 gets the positive colour, -1.5 the negative one and 0 the nil colour,
        // swapped for reversed countries.
        final double key = this.getColumnValue(2, stockQuote);

        final TextView textView0;
        final TextView textView1;
        final TextView textView2;

        textView0 = holder.textView0;
        textView1 = holder.textView1;
        textView2 = holder.textView2;

        textView0.setText(index.name);
        textView0.setCompoundDrawablesWithIntrinsicBounds(index.country.icon, 0, 0, 0);
        textView1.setText(this.getColumnText(1, stockQuote));
        textView2.setText("" + ValueFormatter.formatChange(key));
        textView2.setTextColor(this.getChangeColor(key, 0.0));

        final Resources resources = this.activity.getResources();
        
        // Android 2.x support
        if (Build.VERSION.SDK_INT < 11) {

            if (this.multimode) {
                textView0.setTextColor(resources.getColorStateList(multimodeTextView0Selector));
                textView1.setTextColor(resources.getColorStateList(multimodeTextView1Selector));
                convertView.setBackgroundResource(multimodeLayoutSelector);            
            } else {
                textView0.setTextColor(resources.getColorStateList(textView0Selector));
                textView1.setTextColor(resources.getColorStateList(textView1Selector));
                convertView.setBackgroundResource(layoutSelector);            
            }
        }
        
        return convertView;
    }

    public void setColumnType(int column, ColumnType columnType) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        jStockOptions.setIndexColumnType(column, columnType);
        
        // If the retyped column was the sort column, the stored sort column becomes -1 because the
        // list is no longer ordered by the new type; the direction flag is kept.
        if (jStockOptions.getIndexSortInfo().column == column)
        {
            jStockOptions.setIndexSortInfo(
                JStockOptions.SortInfo.newInstance(-1, jStockOptions.getIndexSortInfo().ascending));                    
        }
        
        this.notifyDataSetChanged();        
    }
    
    public void cycleColumnType(int column) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType columnType = jStockOptions.getIndexColumnType(column);
        
        // Steps to the next ColumnType ordinal and wraps within this column's range. Example:
        // column 1 at Low (ordinal 4) gives 5, which exceeds the end 4, so it wraps to Last (1);
        // column 0 always stays Index.
        final int targetColumnTypeIndexStart = columnCycleStart[column];
        final int targetColumnTypeIndexEnd = columnCycleEnd[column];
        
        final int current = columnType.ordinal();
        int next = current + 1;
        if (next > targetColumnTypeIndexEnd) {
            next = targetColumnTypeIndexStart;
        }
        
        setColumnType(column, ColumnType.values()[next]);
    }
    
    /**
     * Get particular instance's column text.
     * 
     * @param column 0 for first column, 1 for second column, 2 for third column.
     * @param stockQuote stock quote
     * @return column text
     */
    private String getColumnText(int column, StockQuote stockQuote) {
        final String text;

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType columnType = jStockOptions.getIndexColumnType(column);
        
        // Only the four price types are handled; column 1 is limited to those by the cycle table,
        // and any other type returns null when assertions are off.
        switch(columnType) {
            case Last:
                text = WatchlistFormatter.formatPrice(stockQuote.getLastPrice());
                break;
            case Open:
                text = WatchlistFormatter.formatPrice(stockQuote.getOpenPrice());
                break;
            case High:
                text = WatchlistFormatter.formatPrice(stockQuote.getHighPrice());
                break;
            case Low:
                text = WatchlistFormatter.formatPrice(stockQuote.getLowPrice());
                break;

            default:
                text = null;
                assert(false);
                break;
        }
        
        return text;
    }
    
    private double getColumnValue(int column, StockQuote stockQuote) {
        final double value;
        
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType columnType = jStockOptions.getIndexColumnType(column);
        
        // Only the two change types allowed in column 2 are handled; any other type gives 0.0 when
        // assertions are off.
        switch(columnType) {
            case Change:
                value = stockQuote.getChangePrice();
                break;
                
            case ChangePercentage:
                value = stockQuote.getChangePricePercentage();
                break;
                
            default:
                value = 0.0;
                assert(false);
                break;
        }
        
        return value;
    }
    
    public void addIndex(Index index) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        
        // An index already in the positions cache is ignored, so duplicates never reach the list.
        final Integer existingPosition = indexData.positions.get(index);
        if (existingPosition != null)
            return;
        
        // Automatic notification is turned off so the list does not refresh before the position
        // and quote entries exist; the later notifyDataSetChanged refreshes and turns automatic
        // notification back on.
        setNotifyOnChange(false);
        super.add(index);
        // super.add appended to indexData.indexes, so the new index sits at the last position.
        final int newPosition = indexData.indexes.size() - 1;
        indexData.positions.put(index, newPosition);
        
        // Seeds a quote built from the index code so getView has a StockQuote for the row before
        // any update arrives.
        indexData.stockQuotes.put(index, CountryUtils.newStockQuote(index.code,
                (Symbol.newInstance(index.code.toString()))));
        
        notifyDataSetChanged();        
    }
    
    /**
     * Returns the color for the change of source relative to dest. For
     * countries in which a rise is shown in the negative color and a fall in
     * the positive color, the two colors are swapped.
     * 
     * @return Appropriate color based on a number of attributes.
     */
    private int getChangeColor(double source, double dest) {
        // Example: source 1.5 against dest 0.0 returns positiveColor, or negativeColor for a
        // country whose colours are reversed; equal values always give nilColor.
        final boolean reversed = CountryUtils.isColorReversed(GuiUtils.getCurrentCountry());
            
        if(source > dest) {
            return reversed ? negativeColor : positiveColor;
        } else if (source < dest) {
            return reversed ? positiveColor : negativeColor;
        } else {
            return nilColor;
        }
    }    

    /**
     * Updates stock quote information of input indexes.
     * 
     * @param update 
     *            index quote update
     * @return old position of this index. null if no existing index found.
     */
    public Integer updateIndex(IndexStockQuote update) {

        // Make sure we are not running in worker thread
        assert(Looper.myLooper() == Looper.getMainLooper());

        // An update for an index not in the adapter is dropped and returns null. Otherwise only
        // the quote is replaced and dirty set; no notifyDataSetChanged is issued here.
        final Integer oldPosition = indexData.positions.get(update.index);
        if(oldPosition == null)
            return null;
        indexData.stockQuotes.put(update.index, update.stockQuote);
        indexData.dirty = true;
        return oldPosition;
    }

    public void setMultimode(boolean mode) {
        multimode = mode;
    }
    
    @Override
    public void sort(java.util.Comparator<? super Index> comparator) {
        assert(Looper.myLooper() == Looper.getMainLooper());

        // Sorts the shared list in place, then rebuilds the positions cache before notifying, so
        // observers see positions matching the new order.
        Collections.sort(indexData.indexes, comparator);        
        rebuildPositions();                
        notifyDataSetChanged();
    }
    
    public void toggleSort(final int column) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        
        // SparseBooleanArray returns false for a column never sorted, so the first toggle on a
        // column sorts ascending and each later one reverses the last direction.
        if (columnSortOrder.get(column)) {
            sortByColumn(column, false);
        } else {
            sortByColumn(column, true);
        }        
    }    
    
    /**
     * Sort adapter items based on its column type, and sort order.
     *
     * @param column column index. 0 for first column, 1 for second column,
     *               and 2 for third column.
     * @param ascending sort order.
     */
    public void sortByColumn(final int column, boolean ascending) {
        assert(Looper.myLooper() == Looper.getMainLooper());

        final Comparator<? super Index> comparator = this.createComparator(column, ascending);
        this.sort(comparator);

        // Records the direction in memory for toggleSort and in the options so the constructor can
        // restore it; append replaces an existing entry for the same column.
        columnSortOrder.append(column, ascending);
        JStockApplication.instance.options.setIndexSortInfo(
            JStockOptions.SortInfo.newInstance(column, ascending));        
    }
    
    private Comparator<? super Index> createComparator(int column, boolean ascending) {
        Comparator<Index> comparator;            
        
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType columnType = jStockOptions.getIndexColumnType(column);

        // order is 1 for ascending and -1 for descending and is handed to the comparator chosen by
        // the column's current type.
        final int order = ascending ? 1 : -1;

        switch(columnType) {
            case Last:                
                comparator = new LastComparator(this, order);
                break;
            
            case Open:
                comparator = new OpenComparator(this, order);
                break;
                
            case High:
                comparator = new HighComparator(this, order);
                break;
                
            case Low:
                comparator = new LowComparator(this, order);
                break;
                    
            case Change:
                comparator = new ChangeComparator(this, order);
                break;
                
            case ChangePercentage:
                comparator = new ChangePercentageComparator(this, order);
                break;

            case Index:                
                comparator = new IndexComparator(this, order);
                break;
            
            default:
                assert(false);
                comparator = null;
                break;
        }
        
        return comparator;
    }

    /**
     * Column kinds shown in the index list. Their ordinals are used by columnCycleStart,
     * columnCycleEnd and cycleColumnType, so the declaration order must not change; parcelling
     * writes only the constant's name.
     */
    public static enum ColumnType implements Parcelable {

        Index(R.string.index_index),
        Last(R.string.index_last),
        Open(R.string.index_open),
        High(R.string.index_high),
        Low(R.string.index_low),
        Change(R.string.index_change),
        ChangePercentage(R.string.index_change_percentage);

        private ColumnType(int string) {
            this.string = string;
        }

        @Override
        public String toString() {
            // Returns the localized label from the string resource given to the constant, which
            // needs JStockApplication.instance to be set.
            return JStockApplication.instance.getString(this.string);
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR =
                new ColumnTypeCreator();

        private final int string;
    }
}
