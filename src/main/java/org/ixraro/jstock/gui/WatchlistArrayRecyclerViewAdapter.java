/*
 * Shows a watchlist's stocks as RecyclerView rows, filling each row's name or code column, price
 * column and change or volume column from the column types stored in JStockOptions, and colouring
 * prices that cross a stock's alert thresholds. Next to watchlist.stocks the adapter keeps three
 * lookups: watchlist.stockIndices (code to position), symbolCounts (how often each symbol occurs,
 * so clashing names can show their code) and itemIds (stable ids by code). Each method that
 * inserts, removes, replaces, sorts or moves stocks updates these together and then sends the
 * matching notify call, and the ones that assert do so on the main looper. Rows are built in
 * inflateRowViewHolder and filled by bindRow; a payload from notifyRowChanged also fades the row
 * background. Clicks and long clicks toggle selectedPositions, which bindRow reads back to set
 * each row's activated state.
 */
package org.ixraro.jstock.gui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.IdGenerator;
import watchlist.WatchlistUtils;
import watchlist.WatchlistData;

/**
 * Implements ListChangeListener so drag and swipe steps reach onItemMoved and onItemRemoved.
 * Stable ids are turned on in the constructor, so RecyclerView follows a stock by its code-based
 * id across sorts and moves.
 */
public class WatchlistArrayRecyclerViewAdapter extends RecyclerView.Adapter
        implements  ListChangeListener {

    /**
     * The column kinds in ordinal order. groupMinColumn and groupMaxColumn hold ordinals from this
     * order, and createComparator indexes values() by its argument, so adding or reordering
     * constants changes both the cycling groups and which comparator a sort index selects.
     */
    public static enum ColumnType implements Parcelable {
        Symbol(R.string.watchlist_name),
        Code(R.string.watchlist_code),
        Last(R.string.watchlist_last),
        Open(R.string.watchlist_open),
        High(R.string.watchlist_high),
        Low(R.string.watchlist_low),
        Change(R.string.watchlist_change),
        ChangePercentage(R.string.watchlist_change_percentage),
        Volume(R.string.watchlist_volume),
        ;

        /**
         * String resource id of the localized column label that toString returns.
         */
        private final int string;
        ColumnType(int string) {
            this.string = string;
        }

        @Override
        public String toString() {
            // Resolves the label through the application instance, so JStockApplication.instance
            // must be set before a column type is shown; parceling uses name() and does not depend
            // on this.
            return JStockApplication.instance.getString(this.string);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes the constant's name rather than its ordinal, and CREATOR rebuilds it with
            // valueOf. A parcel holding a name that no constant has makes valueOf throw
            // IllegalArgumentException.
            out.writeString(name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR =
                new Parcelable.Creator<ColumnType>() {
                    public ColumnType createFromParcel(Parcel in) {
                        return ColumnType.valueOf(in.readString());
                    }

                    public ColumnType[] newArray(int size) {
                        return new ColumnType[size];
                    }
                };
    }

    /**
     * Caches the child views of one row so bindRow does not look them up on each bind. Its
     * DialogActionListener callbacks wrap a drag: onNegative at the start, onPositive at the end.
     */
    public final class WatchlistRowViewHolder extends RecyclerView.ViewHolder implements DialogActionListener {
        public TextView symbolTextView;
        public TextView codeTextView;
        public FrameLayout codeFrameLayout;
        public StockPriceLabelLayout priceLabelLayout;
        public TextView volumeTextView;
        public TextView changeTextView;
        public TextView tinyTextView;
        public TextView noteIconTextView;
        /**
         * Null when the inflated row layout has no landscape view; bindRow uses that null to
         * choose the portrait branch.
         */
        public TextView landscapeTextView;
        // Note, due to RecyclerView row reusing (because of limited views in memory), we will
        // have no way to know that when we have to update the row, whether this row was used
        // for displaying a different stock previously, hence, a different column type as well.
        public int boundPosition = -1;
        /**
         * Compared by bindRow with the incoming position and column-1 type. Starting at -1 and
         * null makes the first bind of a new holder always count as a different stock.
         */
        public ColumnType boundColumnType = null;
        public WatchlistRowViewHolder(View view) {
            super(view);
            symbolTextView = (TextView)view.findViewById(R.id.text_view_0);
            codeTextView = (TextView)view.findViewById(R.id.text_view_00);
            codeFrameLayout = (FrameLayout)view.findViewById(R.id.text_view_00_frame_layout);
            priceLabelLayout = (StockPriceLabelLayout)view.findViewById(R.id.text_view_1);
            volumeTextView = (TextView)view.findViewById(R.id.text_view_2);
            changeTextView = (TextView)view.findViewById(R.id.text_view_22);
            tinyTextView = (TextView)view.findViewById(R.id.tiny_text_view);
            noteIconTextView = (TextView)view.findViewById(R.id.tiny_text_view_for_note_icon);
            landscapeTextView = (TextView)view.findViewById(R.id.landscape_mode_text_view);
            GuiUtils.setTypefaceRecursive(symbolTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(codeTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(priceLabelLayout, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(volumeTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(changeTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(tinyTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(landscapeTextView, GuiUtils.robotoLight);
        }

        /**
         * Adapter position captured by onNegative; stays -1 until a drag has started on this
         * holder.
         */
        private int selectedPosition = -1;
        @Override
        public void onNegative() {
            // The adapter position is recorded when the drag starts, so onDeselected can tell whether
            // the row ended somewhere else.
            selectedPosition = getAdapterPosition();
            // sortAndRefresh sets the item animator to null before its full refresh, so it is put
            // back here and the rows animate while being dragged.
            recyclerView.setItemAnimator(itemAnimator);
            this.itemView.setSelected(true);
        }

        @Override
        public void onPositive() {
            // A row that ended at a different adapter position than it started at means the manual order no
            // longer follows any sort. The watchlist and stock alert sort info are both reset to
            // column -1, not ascending, and the controller is told.
            if (getAdapterPosition() != selectedPosition) {
                final JStockOptions jStockOptions = JStockApplication.instance.options;
                // Column -1 with ascending false is written to both sort settings, so a later
                // toggleSortOrder reads ascending as false and sorts ascending.
                jStockOptions.setWatchlistSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
                jStockOptions.setStockAlertSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
                controller.updateHeaderSortArrows();
            }
            listener.shutdown();
            this.itemView.setSelected(false);
            // Outside selection mode the activated state is cleared when the drag ends. In
            // selection mode it stays, because there it shows membership in selectedPositions.
            if (!selectionMode) {
                this.itemView.setActivated(false);
            }
        }
    }

    /**
     * Which alert threshold the last price crossed. getAlertBackgroundColor maps it to a
     * background colour, with the two swapped for countries whose colours are reversed.
     */
    private enum AlertType {
        FallBelow,
        RiseAbove
    }

    private static final boolean assertionsDisabled = true;
    /**
     * Per column position 0 to 2, the lowest and highest ordinal cycleColumnType steps through:
     * Symbol to Code, Last to Low, and Change to ChangePercentage. Position 1 at Low (ordinal 5)
     * steps to 6, which is above 5, so it wraps to Last (ordinal 2).
     */
    public static final int[] groupMinColumn = {
        ColumnType.Symbol.ordinal(),
        ColumnType.Last.ordinal(),
        ColumnType.Change.ordinal()
    };
    public static final int[] groupMaxColumn = {
        ColumnType.Code.ordinal(),
        ColumnType.Low.ordinal(),
        ColumnType.ChangePercentage.ordinal()
    };
    /**
     * Minimum row heights in pixels for the Simple and Detailed layouts, converted from 48dp and
     * 56dp once when the class loads.
     */
    private static final int simpleRowHeight= GuiUtils.dpToPx(48.0f);
    private static final int detailedRowHeight = GuiUtils.dpToPx(56.0f);
    /**
     * This and the theme colours and resource ids below are filled once by loadThemeAttributes in
     * the constructor, before any row is bound.
     */
    private int animationDuration;
    private int alertTextColor;
    private int normalRowColor;
    private int selectedRowColor;
    private int transparentColor;
    private int fallBelowBackgroundColor;
    private int riseAboveBackgroundColor;
    private int textView1SelectorRes;
    /**
     * Plain row drawable set for a moment by bindRow while it clears a row's activated state,
     * before the selector is put back.
     */
    public int normalRowDrawableRes;
    private int linearLayoutSelectorRes;
    private int noteIconRes;
    private int thirdColumnPositiveColor;
    private int thirdColumnNegativeColor;
    private int thirdColumnNilColor;
    private int thirdColumnSecondaryPositiveColor;
    private int thirdColumnSecondaryNegativeColor;
    private int thirdColumnSecondaryNilColor;

    /**
     * Keys are adapter positions. toggleSelection deletes a key instead of storing false, so only
     * selected positions are present and size() equals the selected count.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * While true, a plain click toggles the row's selection before the listener hears of the
     * click; long clicks toggle selection in either mode.
     */
    public boolean selectionMode = false;

    final public WatchlistRowCallbacks listener;
    final private RecyclerView.ItemAnimator itemAnimator;
    final private WatchlistFragment controller;
    final private Country country;
    final public Activity activity;

    final public RecyclerView recyclerView;
    final public WatchlistData watchlist;
    // Count of how many time a symbol occurs in watchlist.stocks.
    final public Map<Symbol, Integer> symbolCounts = new HashMap<>();

    // Stable item id of each stock, keyed by code.
    final public Map<Code, Long> itemIds = new HashMap<>();

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public WatchlistArrayRecyclerViewAdapter(
            Activity activity,
            Country country,
            WatchlistData watchlist,
            RecyclerView recyclerView,
            WatchlistRowCallbacks listener,
            RecyclerView.ItemAnimator itemAnimator,
            WatchlistFragment controller) {
        // The order matters. Ids and symbol counts are built from the stocks present now, theme
        // values must be loaded before the first bind, and setHasStableIds must run before an
        // observer is registered, since RecyclerView.Adapter throws IllegalStateException when it
        // is called after that.
        super();
        this.activity = activity;
        this.country = country;
        this.watchlist = watchlist;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.itemAnimator = itemAnimator;
        this.controller = controller;
        this.initItemIds();
        this.countSymbols();
        this.loadThemeAttributes(activity);
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list, so any change to watchlist.stocks must be
        // followed by a notify call to keep RecyclerView in step.
        return watchlist.stocks.size();
    }

    /**
     * Chooses up, down or flat colour by comparing the two values; bindRow passes 0.0 as
     * previousPrice, so only the value's sign counts. A change of -0.5 gets the negative colour,
     * or the positive one for a country whose colours are reversed, and 0.0 gets the nil colour.
     */
    private int pickChangeColor(double changePrice, double previousPrice) {
        final boolean reverseColor = CountryUtils.isColorReversed(this.country);
        if (changePrice > previousPrice) {
            return reverseColor ? thirdColumnNegativeColor : thirdColumnPositiveColor;
        } else if (changePrice < previousPrice) {
            return reverseColor ? thirdColumnPositiveColor : thirdColumnNegativeColor;
        } else {
            return thirdColumnNilColor;
        }
    }

    /**
     * Same rule as pickChangeColor but with the secondary palette, used for the smaller second
     * line in the Detailed layout.
     */
    private int pickSecondaryChangeColor(double changePrice, double previousPrice) {
        final boolean reverseColor = CountryUtils.isColorReversed(this.country);
        if (changePrice > previousPrice) {
            return reverseColor ? thirdColumnSecondaryNegativeColor : thirdColumnSecondaryPositiveColor;
        } else if (changePrice < previousPrice) {
            return reverseColor ? thirdColumnSecondaryPositiveColor : thirdColumnSecondaryNegativeColor;
        } else {
            return thirdColumnSecondaryNilColor;
        }
    }

    /**
     * Resolves the selector attribute on every call and, from API 21, loads it through the
     * theme-aware getDrawable overload so theme attributes inside the drawable resolve.
     */
    private Drawable getSelectorDrawable() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        Resources resources = activity.getResources();
        theme.resolveAttribute(R.attr.watchlistLinearLayoutSelector, typedValue, true);
        return Build.VERSION.SDK_INT >= 21 ? resources.getDrawable(typedValue.resourceId, theme) : resources.getDrawable(typedValue.resourceId);
    }

    /**
     * A single TypedValue is reused for every lookup, so each result is copied out before the next
     * resolveAttribute overwrites it: data for colours, resourceId for selectors and drawables.
     */
    private void loadThemeAttributes(Context context) {
        final Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();

        // Duration of the background fade in animateRowBackground.
        animationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);

        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(R.attr.watchlistThirdColumnPositiveTextViewColor, typedValue, true);
        thirdColumnPositiveColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnNegativeTextViewColor, typedValue, true);
        thirdColumnNegativeColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnNilTextViewColor, typedValue, true);
        thirdColumnNilColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnSecondaryPositiveTextViewColor, typedValue, true);
        thirdColumnSecondaryPositiveColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnSecondaryNegativeTextViewColor, typedValue, true);
        thirdColumnSecondaryNegativeColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistThirdColumnSecondaryNilTextViewColor, typedValue, true);
        thirdColumnSecondaryNilColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistTextView1AlertColor, typedValue, true);
        alertTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistRowLayoutNormalColor, typedValue, true);
        normalRowColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistRowLayoutSelectedColor, typedValue, true);
        selectedRowColor = typedValue.data;

        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);

        theme.resolveAttribute(R.attr.watchlistTextView1FallBelowAlertBackgroundColor, typedValue, true);
        fallBelowBackgroundColor = typedValue.data;

        theme.resolveAttribute(R.attr.watchlistTextView1RiseAboveAlertBackgroundColor, typedValue, true);
        riseAboveBackgroundColor = typedValue.data;

        // Only the resource id is kept; bindRow loads it as a ColorStateList when the price has no
        // alert, so the text follows pressed and activated states.
        theme.resolveAttribute(R.attr.watchlistTextView1Selector, typedValue, true);
        textView1SelectorRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.watchlistRowLayoutNormalDrawable, typedValue, true);
        normalRowDrawableRes = typedValue.resourceId;

        theme.resolveAttribute(R.attr.watchlistLinearLayoutSelector, typedValue, true);
        linearLayoutSelectorRes = typedValue.resourceId;

        // Note icon drawable id, set as the symbol view's right compound drawable when a stock has
        // a note and its code label is hidden.
        theme.resolveAttribute(R.attr.noteIcon, typedValue, true);
        noteIconRes = typedValue.resourceId;
    }


    /**
     * FallBelow normally gets the fall-below background and RiseAbove the rise-above one; for a
     * country with reversed colours the two are swapped, in the same way as pickChangeColor.
     */
    private int getAlertBackgroundColor(AlertType alertType) {
        final boolean reverseColor = CountryUtils.isColorReversed(this.country);

        if (alertType == AlertType.FallBelow) {
            return reverseColor ? riseAboveBackgroundColor : fallBelowBackgroundColor;
        } else {
            assert(alertType == AlertType.RiseAbove);
            return reverseColor ? fallBelowBackgroundColor : riseAboveBackgroundColor;
        }
    }

    /**
     * Constant-time lookup through stockIndices that returns -1 for a code not in the watchlist.
     * It is only right while every mutating method keeps stockIndices in step with stocks.
     */
    public int findPosition(Code code) {
        final Integer position = this.watchlist.stockIndices.get(code);
        if (position != null) {
            return position.intValue();
        }
        return -1;
    }

    /**
     * Fades the row from the selected colour to the normal colour over animationDuration. Each
     * update sets a plain colour background, which drops the selector, so the end listener
     * installs a fresh selector drawable to bring back pressed and activated feedback.
     */
    private void animateRowBackground(final View view) {
        ValueAnimator va = ValueAnimator.ofObject(new ArgbEvaluator(), selectedRowColor, normalRowColor);
        va.setDuration(this.animationDuration);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // setBackground exists from API 16; older devices take the deprecated
                // setBackgroundDrawable path.
                final int SDK = Build.VERSION.SDK_INT;
                if (SDK >= 16) {
                    view.setBackground(getSelectorDrawable());
                } else {
                    //noinspection deprecation
                    view.setBackgroundDrawable(getSelectorDrawable());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        va.start();
    }

    /**
     * Returns true only when the small code label is shown: both views exist, column 0 holds
     * Symbol, the layout is not Detailed, and the stock's symbol occurs more than once. With a
     * symbolCounts value of 2 the code is shown; with 1 both views are hidden. bindRow uses the
     * result to decide where the note icon goes.
     */
    private boolean updateDuplicateSymbolViews(TextView tinyTextView, TextView noteIconTextView, Stock stock) {
        if (tinyTextView == null || noteIconTextView == null)
            return false;

        final JStockOptions jStockOptions = JStockApplication.instance.options;

        // The check is made on column position 0, the name column.
        int position = 0;

        if (ColumnType.Symbol != jStockOptions.getWatchlistColumnType(position)) {
            noteIconTextView.setVisibility(View.GONE);
            tinyTextView.setVisibility(View.GONE);
            return false;
        }

        // The Detailed layout already shows the code on its own second line, so the small label
        // would repeat it.
        if (jStockOptions.getWatchlistLayout() == Layout.Detailed) {
            noteIconTextView.setVisibility(View.GONE);
            tinyTextView.setVisibility(View.GONE);
            return false;
        }

        final Symbol symbol = stock.symbol;
        final Integer count = symbolCounts.get(symbol);

        if (null != count && count.intValue() > 1) {
            // We have duplicate symbols. Use code to differentiate them.
            tinyTextView.setText(stock.code.toString());
            tinyTextView.setVisibility(View.VISIBLE);

            // When the code label is shown, the note icon moves to its own small view, and bindRow
            // clears the symbol's compound drawable.
            if (CountryUtils.hasNote(stock.code)) {
                noteIconTextView.setVisibility(View.VISIBLE);
            } else {
                noteIconTextView.setVisibility(View.GONE);
            }
            return true;
        } else {
            noteIconTextView.setVisibility(View.GONE);
            tinyTextView.setVisibility(View.GONE);
            return false;
        }
    }

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    private void sortAndRefresh(Comparator<? super Stock> comparator) {
        // Sorts in place and then rebuilds stockIndices; without the rebuild, findPosition and the
        // update methods would return positions from before the sort.
        assert(Looper.myLooper() == Looper.getMainLooper());
        Collections.sort(this.watchlist.stocks, comparator);
        this.rebuildIndexMap();

        // The animator is removed before the full refresh and is put back by the holder's
        // onNegative when a drag starts.
        recyclerView.setItemAnimator(null);
        notifyDataSetChanged();
    }

    /**
     * Gives text only for Code, Symbol and the four price columns, with prices formatted by the
     * country's decimal-place setting. Any other column type, such as Change or Volume, falls to
     * the default and yields null, so callers must use it only on text columns.
     */
    private String formatColumnText(int position, Stock stock) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final DecimalPlace decimalPlace = jStockOptions.getStockPriceDecimalPlace(this.country);

        switch (jStockOptions.getWatchlistColumnType(position)) {
            case Code:
                return stock.code.toString();
            case Symbol:
                // The symbol is cut to a word boundary by GuiUtils.trimToWordBoundary before it is
                // shown.
                return GuiUtils.trimToWordBoundary(stock.symbol.toString());
            case Last:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getLastPrice());
            case Open:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getOpenPrice());
            case High:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getHighPrice());
            case Low:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getLowPrice());
            default:
                assert(assertionsDisabled);
                break;
        }
        return null;
    }

    /**
     * Numeric counterpart of formatColumnText for Change and ChangePercentage; any other type
     * yields 0.0. bindRow calls it only after ruling out Volume for column 2.
     */
    private double getColumnValue(int position, Stock stock) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;

        switch (jStockOptions.getWatchlistColumnType(position)) {
            case Change:
                return stock.getChangePrice();
            case ChangePercentage:
                return stock.getChangePricePercentage();
            default:
                assert(assertionsDisabled);
                break;
        }
        return 0.0;
    }

    /**
     * The argument indexes ColumnType.values() directly, so it is read as an ordinal. Each
     * comparator multiplies its natural result by direction: descending with values 1.0 and 2.0
     * gives -1 times -1, that is 1, so the larger value sorts first. Numbers are compared with
     * explicit tests rather than by subtraction.
     */
    private Comparator<? super Stock> createComparator(int position, boolean ascending) {
        final ColumnType columnType = ColumnType.values()[position];

        switch (columnType) {
            case Change:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getChangePrice();
                        final double value2 = stock2.getChangePrice();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case ChangePercentage:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getChangePricePercentage();
                        final double value2 = stock2.getChangePricePercentage();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Symbol:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        // String.compareTo orders by UTF-16 code units and is case-sensitive, so
                        // every uppercase letter sorts before every lowercase one.
                        return direction * (stock1.symbol.toString().compareTo(stock2.symbol.toString()));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Code:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        return direction * (stock1.code.toString().compareTo(stock2.code.toString()));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Last:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getLastPrice();
                        final double value2 = stock2.getLastPrice();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Open:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getOpenPrice();
                        final double value2 = stock2.getOpenPrice();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case High:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getHighPrice();
                        final double value2 = stock2.getHighPrice();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Low:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        final double value1 = stock1.getLowPrice();
                        final double value2 = stock2.getLowPrice();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            case Volume:
                return new Comparator<Stock>() {
                    private final int direction = ascending ? 1 : -1;

                    private int compareStocks(Stock stock1, Stock stock2) {
                        // Volumes are longs and are compared directly; subtracting them and
                        // casting to int could overflow and flip the sign for very large values.
                        final long value1 = stock1.getVolume();
                        final long value2 = stock2.getVolume();
                        return direction * (value1 < value2 ? -1 : (value1 == value2 ? 0 : 1));
                    }

                    @Override
                    public int compare(Stock stock1, Stock stock2) {
                        return compareStocks(stock1, stock2);
                    }
                };
            default:
                assert(assertionsDisabled);
                break;
        }
        return null;
    }

    /**
     * Gives each code present at construction a fresh id; insertStock adds ids for later stocks,
     * and removeStock drops them.
     */
    private void initItemIds() {
        for (Stock stock : this.watchlist.stocks) {
            itemIds.put(stock.code, IdGenerator.nextId());
        }
    }

    /**
     * Called only after a sort, when the set of codes is unchanged, so overwriting the entry for
     * each current stock gives a complete map without clearing it first.
     */
    private void rebuildIndexMap() {
        int index = 0;
        for (Stock stock : this.watchlist.stocks) {
            this.watchlist.stockIndices.put(stock.code, Integer.valueOf(index));
            index++;
        }
    }

    @Override
    public long getItemId(int position) {
        final Stock stock = this.watchlist.stocks.get(position);
        assert(stock != null);
        if (stock != null) {
            return this.itemIds.get(stock.code);
        }
        GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapterFatal", "getItemId", Integer.toString(position));
        return position;
    }

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public Stock removeStock(int position) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        if (position >= this.watchlist.stocks.size()) {
            GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapterFatal", "removeRow", Integer.toString(position));
            return null;
        }
        final Stock stockToBeRemoved = this.watchlist.stocks.get(position);
        final Code code = stockToBeRemoved.code;

        this.watchlist.stocks.remove(position);
        this.watchlist.alerts.remove(code);

        this.watchlist.stockIndices.remove(code);

        final Symbol symbol = stockToBeRemoved.symbol;
        Integer count4Symbol = symbolCounts.get(symbol);
        // A count that reaches zero is removed rather than kept at 0, so lookups for a symbol no
        // longer present return null.
        if (null != count4Symbol) {
            count4Symbol -= 1;
            if (count4Symbol <= 0) {
                symbolCounts.remove(symbol);
            } else {
                symbolCounts.put(symbol, count4Symbol);
            }
        }

        final int size = this.watchlist.stocks.size();
        for (int i = position; i < size; ++i) {
            // Update index number.
            Stock stock = this.watchlist.stocks.get(i);
            this.watchlist.stockIndices.put(stock.code, i);
        }

        // Sent after stocks and stockIndices are updated, because RecyclerView may query
        // getItemCount and getItemId as soon as it is told.
        notifyItemRemoved(position);


        // Flags the watchlist as changed for whoever saves it, and zeroes two JStockOptions meta
        // values, the upload one only when CountryUtils.shouldNotifyUpload accepts the removed
        // code.
        this.watchlist.codeChanged = true;
        if (CountryUtils.shouldNotifyUpload(code)) {
            JStockOptions.setUploadNotificationMeta(0);
        }
        JStockOptions.setJStockDBCleanupMeta(0);

        // Remove the item id later, not right away.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                itemIds.remove(code);
            }
        });

        return stockToBeRemoved;
    }

    /**
     * Equal to the number of selected rows, because deselection deletes the key.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    // To be called by user of this Adapter
    public void clearSelection() {
        // Only empties the set; it sends no notify, so rows keep their activated state until they
        // are bound again.
        this.selectedPositions.clear();
    }

    // To be called by user of this Adapter
    public void setSelectionMode(boolean value) {
        this.selectionMode = value;
    }

    /**
     * The payload is the row's own index. bindRowWithPayloads flashes the background only when the
     * payload equals the position being bound, so a row that has moved before the bind is
     * refreshed without the flash.
     */
    public void notifyRowChanged(int index) {
        // Specify payload here to call appropriate onBindViewHolder.
        notifyItemChanged(index, Integer.valueOf(index));
    }

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public void updateStock(Stock stock) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        final Integer index = this.watchlist.stockIndices.get(stock.code);
        if (index != null) {
            // When the country prefers local symbols, or the incoming symbol is empty, the
            // incoming stock is rebuilt with the symbol already held, so a refresh does not blank
            // or replace the shown name.
            if (CountryUtils.prefersLocalSymbol(this.country) || stock.symbol.toString().isEmpty()) {
                // Keep the symbol we already have.
                final Stock ourStock = this.watchlist.stocks.get(index);
                assert(ourStock != null);
                stock = stock.deriveStock(ourStock.symbol);
            }

            // List.set returns the element it replaced, which is where the old symbol comes from.
            final Symbol oldSymbol = this.watchlist.stocks.set(index, stock).symbol;
            final Symbol newSymbol = stock.symbol;

            Integer count = this.symbolCounts.get(oldSymbol);
            if (count != null) {
                count -= 1;
                if (count <= 0) {
                    this.symbolCounts.remove(oldSymbol);
                } else {
                    this.symbolCounts.put(oldSymbol, count);
                }
            }

            count = this.symbolCounts.get(newSymbol);
            if (count == null) {
                count = Integer.valueOf(1);
            } else {
                count = count + 1;
            }
            this.symbolCounts.put(newSymbol, count);

            this.watchlist.codeChanged = true;
            // Sent without a payload, so the row is rebound without the background flash that
            // notifyRowChanged gives.
            notifyItemChanged(index.intValue());
        }
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the returned positions are in ascending order.
     */
    public List<Integer> getSelectedPositions() {
        final List<Integer> items = new ArrayList<>(this.selectedPositions.size());
        for (int i = 0; i < this.selectedPositions.size(); ++i) {
            items.add(this.selectedPositions.keyAt(i));
        }
        return items;
    }

    // To be called by user of this Adapter
    public void toggleSortOrder(int position) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final boolean ascending = !jStockOptions.getWatchlistSortInfo().ascending;
        this.sortByColumn(position, ascending);
    }

    /**
     * Deleting on deselect, instead of storing false, keeps the set's size equal to the selected
     * count.
     */
    private void toggleSelection(int pos) {
        if (this.selectedPositions.get(pos, false)) {
            this.selectedPositions.delete(pos);
        } else {
            this.selectedPositions.put(pos, true);
        }
    }

    // Count how many time same symbol appears in watchlist.stocks.
    private void countSymbols() {
        for (Stock stock : this.watchlist.stocks) {
            final Symbol symbol = stock.symbol;


            Integer count = this.symbolCounts.get(symbol);
            if (null == count) {
                count = Integer.valueOf(1);
            } else {
                count = count + 1;
            }

            this.symbolCounts.put(symbol, count);
        }
    }

    // To be called by user of this Adapter
    public void cycleColumnType(int position) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final ColumnType previous = jStockOptions.getWatchlistColumnType(position);
        final int minOrdinal = groupMinColumn[position];
        final int maxOrdinal = groupMaxColumn[position];

        int ordinal = previous.ordinal();
        ordinal += 1;
        if (ordinal > maxOrdinal) {
            ordinal = minOrdinal;
        }
        this.setColumnType(position, ColumnType.values()[ordinal]);
    }

    // To be called by user of this Adapter
    public ColumnType[] getColumnTypesForGroup(int group) {
        switch (group) {
            case 0:
                return new ColumnType[]{ColumnType.Symbol, ColumnType.Code};
            case 1:
                return new ColumnType[]{ColumnType.Last, ColumnType.Open, ColumnType.High, ColumnType.Low};
            case 2:
                return new ColumnType[]{ColumnType.Change, ColumnType.ChangePercentage, ColumnType.Volume};
            default:
                assert(assertionsDisabled);
                break;
        }
        return null;
    }

    // To be called by user of this Adapter
    public boolean isEmpty2() {
        return this.watchlist.stocks.isEmpty();
    }

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public void sortByColumn(int position, boolean ascending) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        final Comparator<? super Stock> comparator = createComparator(position, ascending);
        this.sortAndRefresh(comparator);
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        jStockOptions.setWatchlistSortInfo(JStockOptions.SortInfo.newInstance(position, ascending));
    }

    // Set the column type for a specific column. If column 3 then duplicates one of the first
    // three columns, give column 3 the first unused column type.
    // To be called by user of this Adapter
    public void setColumnType(int position, ColumnType columnType) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        jStockOptions.setWatchlistColumnType(position, columnType);

        Set<ColumnType> columnTypeSet = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            columnTypeSet.add(jStockOptions.getWatchlistColumnType(i));
        }

        if (columnTypeSet.contains(jStockOptions.getWatchlistColumnType(3))) {
            /* We have duplicate column type. */

            for (ColumnType possibleType : ColumnType.values()) {
                if (!columnTypeSet.contains(possibleType)) {
                    /* Found one. */
                    jStockOptions.setWatchlistColumnType(3, possibleType);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    // To be called by user of this Adapter. Add a new stock, could be related to brand new
    // Code, or newly added symbol.
    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public void addStock(Stock stock) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        this.addStockWithAlert(stock, new AlertThreshold(null, null));
    }

    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public void addStockWithAlert(Stock stock, AlertThreshold alert) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        this.insertStock(stock, alert, this.watchlist.stocks.size());
    }

    // To be called by user of this Adapter. Insert a new stock, could be related to brand new
    // Code, or newly added symbol.
    // Modify watchlist.stocks is allowed if and only if run in the main thread.
    public void insertStock(Stock stock, AlertThreshold alert, int index) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        Integer existingIndex = this.watchlist.stockIndices.get(stock.code);
        if (existingIndex == null) {
            this.watchlist.stocks.add(index, stock);

            this.watchlist.alerts.put(stock.code, alert);

            final int size = this.watchlist.stocks.size();
            for (int i = index; i < size; ++i) {
                // Update index number.
                final Stock stockAtIndex = this.watchlist.stocks.get(i);
                this.watchlist.stockIndices.put(stockAtIndex.code, i);
            }

            // A new id, rather than a reused one, lets RecyclerView treat the row as new even if
            // the code was removed earlier.
            itemIds.put(stock.code, IdGenerator.nextId());

            final Symbol symbol = stock.symbol;


            Integer count = this.symbolCounts.get(symbol);
            if (null == count) {
                count = Integer.valueOf(1);
            } else {
                count = count + 1;
            }

            this.symbolCounts.put(symbol, count);

            notifyItemInserted(index);
        }
    }

    // To be called by RecyclerView and/or ItemTouchHelper.SimpleCallback
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        Stock from = this.watchlist.stocks.get(fromPosition);
        Stock to = this.watchlist.stocks.get(toPosition);

        final Integer fromIndex = this.watchlist.stockIndices.get(from.code);
        final Integer toIndex = this.watchlist.stockIndices.get(to.code);

        this.watchlist.stocks.set(fromPosition, to);
        this.watchlist.stocks.set(toPosition, from);

        this.watchlist.stockIndices.put(to.code, fromIndex);
        this.watchlist.stockIndices.put(from.code, toIndex);

        this.watchlist.codeChanged = true;
        // get with no default returns false for absent keys, so only a selected source row carries
        // its selection to the target position.
        if (selectedPositions.get(fromPosition)) {
            // The selected row is being moved.

            selectedPositions.delete(fromPosition);
            selectedPositions.put(toPosition, true);
        }

        this.listener.clearResults();
        this.notifyItemMoved(fromPosition, toPosition);
        GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapter", "onItemMove", null);
    }

    // To be called by RecyclerView and/or ItemTouchHelper.SimpleCallback
    @Override
    public void onItemRemoved(int position) {
        this.controller.removeRows(Collections.singletonList(position), true, true);
        GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapter", "onItemDismiss", null);
    }


    // To be called by RecyclerView
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WatchlistRowViewHolder watchlistRowViewHolder = (WatchlistRowViewHolder)holder;
        bindRow(watchlistRowViewHolder, position);
    }

    // To be called by RecyclerView
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final WatchlistRowViewHolder watchlistRowViewHolder = (WatchlistRowViewHolder)holder;
        bindRowWithPayloads(watchlistRowViewHolder, position, payloads);
    }

    // To be called by RecyclerView
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent, int viewType) {
        return inflateRowViewHolder(parent, viewType);
    }

    /**
     * Click listeners are set once per inflated view and read the position at click time with
     * getChildAdapterPosition, because a recycled holder is rebound to other positions. Country
     * colour reversal is also applied once here.
     */
    public WatchlistRowViewHolder inflateRowViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View rowView = layoutInflater.inflate(R.layout.watchlist_row_layout, parent, false);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = recyclerView.getChildAdapterPosition(view);

                if (selectionMode) {
                    toggleSelection(position);
                    rowView.setActivated(selectedPositions.get(position, false));
                }

                listener.onItemClicked(position);
            }
        });

        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final int position = recyclerView.getChildAdapterPosition(view);
                // NO_POSITION appears while the view is being removed or a layout is pending; the
                // long click is consumed without changing the selection.
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }

                toggleSelection(position);
                final boolean selected = selectedPositions.get(position);
                rowView.setActivated(selected);
                if (!selected) {
                    rowView.setPressed(false);
                }
                // Returning true consumes the long click, so Android does not also run the click
                // listener for the same press.
                listener.onSelectionChanged();
                return true;
            }
        });

        final WatchlistRowViewHolder watchlistRowViewHolder = new WatchlistRowViewHolder(rowView);

        // For countries with reversed colours, the price label's positive and negative text
        // colours are swapped once per new holder, matching pickChangeColor.
        if (CountryUtils.isColorReversed(this.country)) {
            final StockPriceLabelLayout stockPriceLabelLayout = watchlistRowViewHolder.priceLabelLayout;

            final int positiveTextViewColor = stockPriceLabelLayout.getPositiveTextViewColor();
            stockPriceLabelLayout.setPositiveTextViewColor(stockPriceLabelLayout.getNegativeTextViewColor());
            stockPriceLabelLayout.setNegativeTextViewColor(positiveTextViewColor);
        }
        return watchlistRowViewHolder;
    }

    // To be called by onBindViewHolder
    public void bindRow(WatchlistRowViewHolder holder, int position) {
        final Stock stock = this.watchlist.stocks.get(position);
        final double lastPrice = stock.getLastPrice();

        AlertType alertType;
        // Alerts are checked only when there is a positive last price and alerts are enabled. When
        // both thresholds are met, the rise test runs second and wins: fall-below 10, rise-above 9
        // and last 9.5 give RiseAbove.
        if (lastPrice > 0.0 && JStockOptions.isStockAlertEnabled()) {
            final AlertThreshold alert = this.watchlist.alerts.get(stock.code);

            assert(alert != null);

            if (alert != null) {
                final Double sell = alert.fallBelow;
                final Double buy = alert.riseAbove;

                alertType = (sell != null && lastPrice <= sell) ? AlertType.FallBelow : null;
                if (buy != null && lastPrice >= buy) {
                    alertType = AlertType.RiseAbove;
                }
            } else {
                alertType = null;
                GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapterFatal", "onBindViewHolder", stock.code.toString());
            }
        } else {
            alertType = null;
        }

        final JStockOptions jStockOptions = JStockApplication.instance.options;

        final TextView psymbolTextView = holder.symbolTextView;
        final TextView pCodeTextView = holder.codeTextView;
        final FrameLayout pCodeFrameLayout = holder.codeFrameLayout;
        final StockPriceLabelLayout pStockPriceLabelLayout = holder.priceLabelLayout;
        final TextView pVolumeTextView = holder.volumeTextView;
        final TextView pChangeTextView = holder.changeTextView;
        final TextView ptinyTextView = holder.tinyTextView;
        final TextView pnoteIconTextView = holder.noteIconTextView;
        // plandscapeTextView is only present in the landscape layout.
        final TextView plandscapeTextView = holder.landscapeTextView;

        final Layout layout = jStockOptions.getWatchlistLayout();

        // Only the two known layouts set a minimum height; any other value keeps the height the
        // holder already had.
        if (layout == Layout.Simple) {
            holder.itemView.setMinimumHeight(simpleRowHeight);
        } else if (layout == Layout.Detailed) {
            holder.itemView.setMinimumHeight(detailedRowHeight);
        }

        // A null landscape view means the portrait layout. Simple shows the name column as
        // wrapping text alone; Detailed shows it on one ellipsized line, with the code frame below
        // showing the code when column 0 is Symbol and the symbol otherwise.
        if (null == plandscapeTextView) {
            if (layout == Layout.Simple) {
                psymbolTextView.setEllipsize(null);
                psymbolTextView.setMinLines(1);
                psymbolTextView.setMaxLines(Integer.MAX_VALUE);
                psymbolTextView.setText(formatColumnText(0, stock));
                psymbolTextView.setGravity(Gravity.CENTER_VERTICAL);
                pCodeFrameLayout.setVisibility(View.GONE);
            } else {
                psymbolTextView.setEllipsize(TextUtils.TruncateAt.END);
                psymbolTextView.setMinLines(1);
                psymbolTextView.setMaxLines(1);
                psymbolTextView.setText(formatColumnText(0, stock));
                final ColumnType columnType0 = jStockOptions.getWatchlistColumnType(0);
                pCodeTextView.setText((ColumnType.Symbol == columnType0) ? stock.code.toString() : stock.symbol.toString());
                psymbolTextView.setGravity(Gravity.BOTTOM);
                pCodeFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // In landscape the first view always shows the symbol, and column 3 goes to the
            // landscape view; if column 3 is Symbol, the code is shown there so the symbol does
            // not appear twice.
            psymbolTextView.setText(stock.symbol.toString());

            if (jStockOptions.getWatchlistColumnType(3) == ColumnType.Symbol) {
                // Display code instead of symbol.
                plandscapeTextView.setText(stock.code.toString());
            } else {
                plandscapeTextView.setText(this.formatColumnText(3, stock));
            }
            psymbolTextView.setGravity(Gravity.CENTER_VERTICAL);
        }

        // The holder's previous position and column-1 type are saved before being overwritten, so
        // the second argument of setPriceText is true only when the same position and column are
        // rebound. A new holder (-1, null) or a column change gives false.
        final int oldBoundPosition = holder.boundPosition;
        final ColumnType oldBoundColumnType = holder.boundColumnType;

        holder.boundPosition = position;
        holder.boundColumnType = jStockOptions.getWatchlistColumnType(1);

        pStockPriceLabelLayout.setPriceText(
                formatColumnText(1, stock),
                oldBoundPosition == holder.boundPosition && oldBoundColumnType == holder.boundColumnType
        );

        // The symbol view gets the note icon only when the duplicate-code label is hidden;
        // otherwise updateDuplicateSymbolViews has already placed the icon in its own view.
        final boolean duplicated = updateDuplicateSymbolViews(ptinyTextView, pnoteIconTextView, stock);
        if (!duplicated) {
            if (CountryUtils.hasNote(stock.code)) {
                psymbolTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, noteIconRes, 0);
            } else {
                psymbolTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            psymbolTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 3rd column.
        {
            // Column 2 takes one of three forms: Volume as a short count, Simple as one coloured
            // change value, or Detailed as a change value with the other change measure on a
            // second line.
            final boolean volumeColumn = (ColumnType.Volume == jStockOptions.getWatchlistColumnType(2));

            if (volumeColumn) {
                final long volume = stock.getVolume();

                final String printedVolume;

                // Volumes under 1000 are shown as they are. A multiple of 100000 is shown in
                // millions: 2500000 becomes formatNumber(2.5) followed by m. Another multiple of
                // 100 is shown in thousands: 12300 becomes formatNumber(12.3) followed by k.
                // Anything else, such as 12345, is shown in full.
                if (volume < 1000) {
                    printedVolume = Long.toString(volume);
                }  else {
                    if (volume % 100000 == 0) {
                        printedVolume = WatchlistUtils.formatNumber(volume / (1000 * 1000.0)) + "m";
                    } else if (volume % 100 == 0) {
                        printedVolume = WatchlistUtils.formatNumber(volume / 1000.0) + "k";
                    } else {
                        printedVolume = Long.toString(volume);
                    }
                }

                pVolumeTextView.setText(printedVolume);
                // Passing equal values always gives the nil colour, so volume is never shown as up
                // or down.
                pVolumeTextView.setTextColor(this.pickChangeColor(0.0, 0.0));
                pVolumeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                pChangeTextView.setVisibility(View.GONE);
            } else if (layout == Layout.Simple) {
                final DecimalPlace decimalPlace = jStockOptions.getStockPriceDecimalPlace(this.country);
                final double value = getColumnValue(2, stock);
                final String percentageSign = (ColumnType.ChangePercentage == jStockOptions.getWatchlistColumnType(2)) ? "%" : "";

                pVolumeTextView.setText(WatchlistUtils.formatPrice(decimalPlace, value) + percentageSign);
                pVolumeTextView.setTextColor(this.pickChangeColor(value, 0.0));
                pVolumeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                pChangeTextView.setVisibility(View.GONE);
            } else {
                final DecimalPlace decimalPlace = jStockOptions.getStockPriceDecimalPlace(this.country);
                final double value = getColumnValue(2, stock);
                final ColumnType columnType = jStockOptions.getWatchlistColumnType(2);
                final String percentageSign = (ColumnType.ChangePercentage == columnType) ? "%" : "";

                pVolumeTextView.setText(WatchlistUtils.formatPrice(decimalPlace, value) + percentageSign);
                pVolumeTextView.setTextColor(this.pickChangeColor(value, 0.0));

                final String secondaryPercentageSign;
                final double secondaryValue;

                // The second line shows whichever measure column 2 does not: the percentage when
                // column 2 is Change, the price change otherwise, each coloured from the secondary
                // palette.
                if (ColumnType.Change == columnType) {
                    secondaryValue = stock.getChangePricePercentage();
                    secondaryPercentageSign = "%";
                } else {
                    secondaryValue = stock.getChangePrice();
                    secondaryPercentageSign = "";
                }

                pChangeTextView.setText(WatchlistUtils.formatPrice(decimalPlace, secondaryValue) + secondaryPercentageSign);
                pChangeTextView.setTextColor(this.pickSecondaryChangeColor(secondaryValue, 0.0));
                pVolumeTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                pChangeTextView.setVisibility(View.VISIBLE);
            }
        }

        // An alert gives fixed alert text and background colours; otherwise the text uses the
        // theme's state list (through the theme-aware overload from API 23) on a transparent
        // background, which clears any alert colour the recycled holder had.
        if (alertType != null) {
            holder.priceLabelLayout.setTextColor(this.alertTextColor);
            holder.priceLabelLayout.setBackgroundColor(getAlertBackgroundColor(alertType));
        } else {
            final Resources resources = this.activity.getResources();
            holder.priceLabelLayout.setTextColor(Build.VERSION.SDK_INT >= 23 ? resources.getColorStateList(this.textView1SelectorRes, this.activity.getTheme()) : resources.getColorStateList(this.textView1SelectorRes));
            holder.priceLabelLayout.setBackgroundColor(this.transparentColor);
        }

        // Activated state follows selectedPositions, since a recycled holder may have been
        // activated for another row. When an activated row is deactivated, the background becomes
        // the plain normal drawable first, and the selector is put back in a Runnable posted to
        // the view.
        if (this.selectedPositions.get(position, false)) {
            holder.itemView.setActivated(true);
        } else {
            final View rowView = holder.itemView;
            if (rowView.isActivated()) {
                rowView.setBackgroundResource(this.normalRowDrawableRes);
                rowView.setActivated(false);
                // Restore the selector drawable afterwards.
                rowView.post(new Runnable() {
                    @Override
                    public void run() {
                        rowView.setBackgroundResource(linearLayoutSelectorRes);
                    }
                });
            } else {
                rowView.setActivated(false);
            }
        }
    }

    // To be called by onBindViewHolder with payload
    public void bindRowWithPayloads(WatchlistRowViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            return;
        }

        // Determine which payload is it.
        final Object payload = payloads.get(0);
        if (payload instanceof Integer) {
            if (((Integer)payload).intValue() == position) {
                animateRowBackground(holder.itemView);
            }
        }
    }
}
