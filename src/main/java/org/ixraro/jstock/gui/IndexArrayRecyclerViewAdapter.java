/*
 * Shows market indices from a shared IndexData model as RecyclerView rows. Each row has the index
 * name with its country icon, a price column picked by index column option 1, and a change column
 * picked by option 2 and coloured by its sign. addIndex, onItemMoved and sortByColumn edit the
 * model's indices list and keep its positions map (Index to row) in step before notifying the
 * view. stockMap supplies each row's Stock. Selection lives in selectedPositions, and each bind
 * turns it into row activation. A partial bind whose Integer payload names the row fades its
 * background.
 */
package org.ixraro.jstock.gui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.portfolio.DecimalPlace;
import watchlist.WatchlistUtils;
import indices.IndexData;

final public class IndexArrayRecyclerViewAdapter extends RecyclerView.Adapter implements ListChangeListener {
    /**
     * Each constant carries a string resource id that toString resolves through
     * JStockApplication.instance, so that instance must exist first. A constant is parcelled by
     * name() and read back with valueOf, which throws IllegalArgumentException for a name that is
     * not a constant.
     */
    public enum ColumnType implements Parcelable {
        // The string is always constant.
        Index(R.string.index_index),
        Last(R.string.index_last),
        Open(R.string.index_open),
        High(R.string.index_high),
        Low(R.string.index_low),
        Change(R.string.index_change),
        ChangePercentage(R.string.index_change_percentage),
        ;

        private final int string;

        ColumnType(int string)
        {
            this.string = string;
        }

        @Override
        public String toString() {
            return JStockApplication.instance.getString(this.string);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR = new Parcelable.Creator<ColumnType>() {
            @Override
            public ColumnType createFromParcel(Parcel source) {
                return ColumnType.valueOf(source.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };
    }

    /**
     * Entries are ordinals into ColumnType.values(): ascending holds Index, Last and Change (0, 1,
     * 5), and descending holds Index, Low and ChangePercentage (0, 4, 6).
     */
    public static final int[] ascendingSortColumns = new int[] {0,1,5};
    public static final int[] descendingSortColumns = new int[] {0,4,6};

    public final IndexData indexModel;

    public final Activity activity;
    public final IndexFragment selectionListener;
    public final WatchlistRowCallbacks dataChangeListener;
    public final RecyclerView recyclerView;
    public final RecyclerView.ItemAnimator itemAnimator;

    /**
     * Values resolved from the activity theme in the constructor: the *Color fields hold colour
     * data, while normalBackgroundDrawable and selectorResId hold resource ids.
     */
    public final int normalBackgroundDrawable;
    public final int normalRowColor;
    public final int selectedRowColor;
    public final int positiveColor;
    public final int negativeColor;
    public final int nilColor;
    public final int selectorResId;

    /**
     * Platform medium animation time, used as the duration of the background fade in the payload
     * bind.
     */
    public final int animationDuration;

    public IndexArrayRecyclerViewAdapter(FragmentActivity a, IndexData indexModel, RecyclerView recyclerView, WatchlistRowCallbacks dataChangeListener, RecyclerView.ItemAnimator itemAnimator, IndexFragment selectionListener) {
        this.activity = a;

        this.indexModel = indexModel;
        this.recyclerView = recyclerView;
        this.dataChangeListener = dataChangeListener;
        this.itemAnimator = itemAnimator;
        this.selectionListener = selectionListener;
        this.animationDuration = a.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        {
            // One TypedValue serves every attribute, so each field must be read right after its
            // own resolveAttribute call, before the next call overwrites it.
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme theme = a.getTheme();
            theme.resolveAttribute(R.attr.indexThirdColumnPositiveTextViewColor, typedValue, true);
            positiveColor = typedValue.data;

            theme.resolveAttribute(R.attr.indexThirdColumnNegativeTextViewColor, typedValue, true);
            negativeColor = typedValue.data;

            theme.resolveAttribute(R.attr.indexThirdColumnNilTextViewColor, typedValue, true);
            nilColor = typedValue.data;

            theme.resolveAttribute(R.attr.indexRowLayoutNormalDrawable, typedValue, true);
            normalBackgroundDrawable = typedValue.resourceId;

            theme.resolveAttribute(R.attr.indexLinearLayoutSelector, typedValue, true);
            selectorResId = typedValue.resourceId;

            theme.resolveAttribute(R.attr.indexRowLayoutNormalColor, typedValue, true);
            normalRowColor = typedValue.data;

            theme.resolveAttribute(R.attr.indexRowLayoutSelectedColor, typedValue, true);
            selectedRowColor = typedValue.data;
        }

        // Ids come from getItemId as the Index ordinal, so they stay distinct only while each
        // Index appears once; addIndex rejects an Index already in the positions map.
        setHasStableIds(true);
    }


    @Override
    public void onItemRemoved(int position) {
        final boolean modified = true;
        // Removal is handed to the fragment as a one-element list, marked as a modification.
        final List<Integer> indices = Collections.singletonList(position);
        selectionListener.removeIndices(indices, modified, true);
        GuiUtils.logAnalyticsEvent("IndexArrayRecyclerViewAdapter", "onItemDismiss", null);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moving a row onto itself changes nothing, so it returns before the model is marked dirty
        // or listeners are told.
        if (fromPosition == toPosition) {
            return;
        }

        // The two rows are swapped, not shifted: moving 1 to 3 exchanges indices[1] and indices[3]
        // and leaves row 2 in place. The positions map entries are swapped to match.
        final Index fromIndex = indexModel.indices.get(fromPosition);
        final Index toIndex = indexModel.indices.get(toPosition);

        final Integer fromIndexPosition = indexModel.positions.get(fromIndex);
        final Integer toIndexPosition = indexModel.positions.get(toIndex);

        indexModel.indices.set(fromPosition, toIndex);
        indexModel.indices.set(toPosition, fromIndex);

        indexModel.positions.put(toIndex, fromIndexPosition);
        indexModel.positions.put(fromIndex, toIndexPosition);

        indexModel.dirty = true;

        // When exactly one of the two rows is selected, its flag moves to the other position. When
        // both or neither are selected, the swap leaves the flags as they are.
        if (selectedPositions.get(fromPosition) != selectedPositions.get(toPosition)) {
            final boolean fromSelected = selectedPositions.get(fromPosition);
            selectedPositions.delete(fromSelected ? fromPosition : toPosition);
            selectedPositions.put(fromSelected ? toPosition : fromPosition, true);
        }

        dataChangeListener.clearResults();

        notifyItemMoved(fromPosition, toPosition);

        GuiUtils.logAnalyticsEvent("IndexArrayRecyclerViewAdapter", "onItemMove", null);
    }

    @Override
    public int getItemCount() {
        return indexModel.indices.size();
    }

    @Override
    public long getItemId(int position) {
        // The ordinal of the Index at this row serves as the stable id.
        final Index index = indexModel.indices.get(position);
        return index.ordinal();
    }

    /**
     * Holds the row's three views. boundPosition and boundColumnType remember the previous bind so
     * that only a rebind of the same row with the same column animates the price. positionOnSelect
     * is set in onNegative and checked in onPositive.
     */
    public final class IndexRowViewHolder extends RecyclerView.ViewHolder implements DialogActionListener {
        final public TextView nameView;
        final public StockPriceLabelLayout stockPriceLabel;
        final public TextView changeView;
        public int boundPosition = -1;
        public ColumnType boundColumnType = null;
        public int positionOnSelect = -1;

        public IndexRowViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.text_view_0);
            stockPriceLabel = itemView.findViewById(R.id.text_view_1);
            changeView = itemView.findViewById(R.id.text_view_2);

            GuiUtils.setTypefaceRecursive(nameView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(stockPriceLabel, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(changeView, GuiUtils.robotoRegular);
        }

        @Override
        public void onPositive() {
            // When the row has moved since onNegative recorded it, the saved sort is set to column
            // -1 and the column headers are refreshed.
            if (getAdapterPosition() != positionOnSelect) {
                JStockApplication.instance.options.setIndexSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
                selectionListener.updateColumnHeaders();
            }

            dataChangeListener.shutdown();

            final View ll = this.itemView;
            ll.setSelected(false);
            // The row stays activated when retainActivation is set; otherwise activation is
            // cleared with the selection.
            if (!retainActivation) {
                ll.setActivated(false);
            }
        }

        @Override
        public void onNegative() {
            // Records the row position so onPositive can tell whether it moved. The item animator
            // that sortByColumn sets to null is put back.
            positionOnSelect = getAdapterPosition();

            recyclerView.setItemAnimator(itemAnimator);

            this.itemView.setSelected(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_row_layout, parent, false);

        itemView.setOnClickListener(new IndexItemClickListener(this, itemView));

        itemView.setOnLongClickListener(new IndexItemLongClickListener(this, itemView));

        final IndexRowViewHolder viewHolder = new IndexRowViewHolder(itemView);

        // For a SIM country with reversed colours, the label's positive and negative colours are
        // swapped once per holder.
        if (CountryUtils.isColorReversed(GuiUtils.detectCountryFromSim())) {
            final StockPriceLabelLayout layout = viewHolder.stockPriceLabel;
            int positiveTextViewColor = layout.getPositiveTextViewColor();
            layout.setPositiveTextViewColor(layout.getNegativeTextViewColor());
            layout.setNegativeTextViewColor(positiveTextViewColor);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IndexRowViewHolder viewHolder = (IndexRowViewHolder)holder;

        final IndexData indexModel = this.indexModel;
        final Index index = indexModel.indices.get(position);
        final Stock stock = indexModel.stockMap.get(index);
        // Option 2 picks the change value. Any type other than Change or ChangePercentage yields
        // 0.0, which later paints the nil colour.
        final ColumnType changeColumn = JStockApplication.instance.options.getIndexColumnType(2);

        final double indexChange;
        switch (changeColumn) {
            case Change:
                indexChange = stock.getChangePrice();
                break;
            case ChangePercentage:
                indexChange = stock.getChangePricePercentage();
                break;
            default:
                indexChange = 0.0;
                break;
        }

        final TextView nameView = viewHolder.nameView;
        nameView.setText(index.name);
        nameView.setCompoundDrawablesWithIntrinsicBounds(index.country.icon, 0, 0, 0);

        {
            final JStockOptions jstockOptions = JStockApplication.instance.options;
            // The previous bound position and column are saved before being overwritten, so the
            // animate test below compares old with new.
            final int oldPosition = viewHolder.boundPosition;
            final ColumnType oldColumnType = viewHolder.boundColumnType;
            viewHolder.boundPosition = position;
            viewHolder.boundColumnType = jstockOptions.getIndexColumnType(1);

            // newText stays null when option 1 is Index, Change or ChangePercentage, because only
            // the four price types set it.
            String newText = null;
            {
                {
                    final DecimalPlace decimalPlace = jstockOptions.getStockPriceDecimalPlace(null);
                    final ColumnType column = jstockOptions.getIndexColumnType(1);

                    switch (column) {
                        case Last:
                            newText = WatchlistUtils.formatPrice(decimalPlace, stock.getLastPrice());
                            break;
                        case Open:
                            newText = WatchlistUtils.formatPrice(decimalPlace, stock.getOpenPrice());
                            break;
                        case High:
                            newText = WatchlistUtils.formatPrice(decimalPlace, stock.getHighPrice());
                            break;
                        case Low:
                            newText = WatchlistUtils.formatPrice(decimalPlace, stock.getLowPrice());
                            break;
                    }
                }
            }

            // A freshly created holder has boundPosition -1, so its first bind never animates. A
            // later bind animates only when both position and column are unchanged.
            final boolean animate = (oldPosition == viewHolder.boundPosition && oldColumnType == viewHolder.boundColumnType);
            viewHolder.stockPriceLabel.setPriceText(newText, animate);
        }

        {
            JStockOptions jstockOptions = JStockApplication.instance.options;
            // The change uses the same decimal-place option as the price column.
            String stockChangeTextViewContents = "" + WatchlistUtils.formatPrice(jstockOptions.getStockPriceDecimalPlace(null), indexChange);
            final TextView stockChangeTextView = viewHolder.changeView;
            stockChangeTextView.setText(stockChangeTextViewContents);

            // With reversed colours, a change of -1.5 is painted positiveColor and +1.5
            // negativeColor. Exactly 0 always gets nilColor.
            final boolean v = CountryUtils.isColorReversed(GuiUtils.detectCountryFromSim());

            final int color;
            if (indexChange > 0) {
                if (v)
                    color = negativeColor;
                else
                    color = positiveColor;
            } else if (indexChange < 0) {
                if (v)
                    color = positiveColor;
                else
                    color = negativeColor;
            } else {
                color = nilColor;
            }

            stockChangeTextView.setTextColor(color);
        }

        {
            // Positions missing from selectedPositions count as not selected.
            boolean selected = selectedPositions.get(position, false);
            final View view = viewHolder.itemView;
            if (selected) {
                view.setActivated(true);
            } else {
                // A row that is activated but no longer selected gets the normal drawable back and
                // loses activation. IndexBackgroundRunnable is posted so it runs after this bind
                // returns.
                if (view.isActivated()) {
                    view.setBackgroundResource(normalBackgroundDrawable);
                    view.setActivated(false);
                    view.post(new IndexBackgroundRunnable(this, view));
                } else {
                    view.setActivated(false);
                }
            }
        }
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final IndexRowViewHolder viewHolder = (IndexRowViewHolder)holder;

        // The full bind always runs first, so a payload only adds animation on top of fresh
        // contents.
        onBindViewHolder(viewHolder, position);

        if (!payloads.isEmpty()) {
            // Only the first payload is checked, and it animates only when it is an Integer equal
            // to this row's position.
            final Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                final int indexChanged = (Integer)payload;
                if (indexChanged == position) {

                    // Fades the row background from the selected colour to the normal colour over
                    // the medium animation time.
                    ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            selectedRowColor, normalRowColor);
                    colorAnimator.setDuration(animationDuration);
                    colorAnimator.addListener(new SelectorBackgroundAnimatorListener(this, viewHolder.itemView));
                    colorAnimator.addUpdateListener(new ViewBackgroundFadeUpdateListener(viewHolder.itemView));
                    colorAnimator.start();
                }
            }

        }

    }

    public void addIndex(Index index, int position) {
        final IndexData indexModel = this.indexModel;

        // An Index already in the positions map is ignored, which keeps stable ids distinct.
        final Integer oldPosition = indexModel.positions.get(index);
        if (null != oldPosition) {
            return;
        }

        indexModel.indices.add(position, index);

        // The inserted Index and every Index shifted after it get their positions recorded here.
        for (int i = position; i < indexModel.indices.size(); i++) {
            indexModel.positions.put(indexModel.indices.get(i), i);
        }

        // Creates the row's Stock from the index code, so onBindViewHolder finds an entry in
        // stockMap.
        indexModel.stockMap.put(index, CountryUtils.createStock(index.code, Symbol.newInstance(index.code.toString())));

        notifyItemInserted(position);
    }

    public void sortByColumn(int column, boolean ascending) {
        // column is an ordinal into ColumnType.values(); a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        final ColumnType ct = ColumnType.values()[column];

        final Comparator<Index> comparator;

        switch (ct) {
            case Index:
                comparator = new IndexComparator(ascending ? 1 : -1);
                break;
            case Last:
                comparator = new IndexPriceComparator(this, ascending ? 1 : -1);
                break;
            case Open:
                comparator = new IndexOpenPriceComparator(this, ascending ? 1 : -1);
                break;
            case Change:
                comparator = new IndexChangePriceComparator(this, ascending ? 1 : -1);
                break;
            case High:
                comparator = new IndexHighPriceComparator(this, ascending ? 1 : -1);
                break;
            case Low:
                comparator = new IndexLowPriceComparator(this, ascending ? 1 : -1);
                break;
            case ChangePercentage:
                comparator = new IndexChangePercentageComparator(this, ascending ? 1 : -1);
                break;
            default:
                comparator = null;
                break;
        }

        final IndexData indexModel = this.indexModel;

        // The comparators take the adapter, so they can read prices from indexModel.stockMap; the
        // sign argument, 1 or -1, sets the direction.
        Collections.sort(indexModel.indices, comparator);

        // After sorting, every row's entry in the positions map is rewritten to its new index,
        // from 0 to size minus 1.
        int i = 0;
        for (Index index : indexModel.indices) {
            indexModel.positions.put(index, i);
            i++;
        }

        // The item animator is removed so the full refresh is not animated; onNegative restores
        // it.
        recyclerView.setItemAnimator(null);
        notifyDataSetChanged();

        {
            final JStockOptions jstockOptions = JStockApplication.instance.options;
            // The chosen column and direction are saved in the options.
            jstockOptions.setIndexSortInfo(JStockOptions.SortInfo.newInstance(column, ascending));
        }
    }

    /**
     * Keyed by adapter position. onItemMoved carries flags across a swap, and each bind reads them
     * to set row activation.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Read by onPositive to decide whether the row keeps its activated state.
     */
    public boolean retainActivation = false;

}
