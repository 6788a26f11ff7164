/*
 * Shows the bought holdings of a portfolio as RecyclerView rows, one row per stock code, with a
 * footer total for the chosen column, a status bar and a cycling list of currency exchange rates.
 * The portfolio comes from the application's portfolio manager, but initAdapter builds the adapter
 * only once both the portfolio and the view exist, so many methods first check for a null adapter.
 * Methods that change rows then call sortPortfolio, updateEmptyView, updateFooterValue and
 * updateStatusBar to keep the footer and status bar in step. Exchange rates advance through
 * delayed main-thread posts guarded by exchangeRateRunning and the identity of currencyPairRates.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.Menu;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.view.ActionMode;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import ads.AdManager;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.engine.currency.CurrencyPairRate;
import org.ixraro.jstock.gui.CodeScanFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class BuyPortfolioFragment extends Fragment implements ItemSelectedCallback, WatchlistRowCallbacks, ScrollableView, StatusBarUpdateListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Stock to open in the detail screen once that is possible. It is read from the arguments in
     * onCreate and cleared by openPendingStockInfo when consumed, whether or not a matching row is
     * found.
     */
    public StockInfo detailedBuyStockInfo;

    /**
     * Non-null only while multi-selection is active. onSelectionChanged starts it and
     * ActionModeCallback.onDestroyActionMode clears it. onItemClicked checks it to choose between
     * updating the selection title and opening a row's details.
     */
    public ActionMode actionMode = null;
    /**
     * Bundle key for selectedTransactionSummaryIndex. It is written in onSaveInstanceState and
     * read back in onCreate, so the row opened in the detail activity is still known after the
     * fragment is recreated.
     */
    private static final String SELECTED_TRANSACTION_SUMMARY_INDEX = "SELECTED_TRANSACTION_SUMMARY_INDEX_KEY";
    /**
     * Position of the row last opened in the detail activity, or -1 for none. When the fragment
     * comes back, onResume or initAdapter removes that row if all its entries were deleted, then
     * resets this to -1.
     */
    public int selectedTransactionSummaryIndex = -1;
    /**
     * Set from the detail activity's result in onActivityResult. onResume reads it to scroll to
     * the edited row and then always resets it to false.
     */
    public boolean transactionSummaryChanged = false;

    public RecyclerView recyclerView;
    /**
     * Default animator captured in onCreateView. The list normally runs with no animator, so
     * inserts, changes and sorts redraw at once. This one is put back only for deletes, so removed
     * rows animate out.
     */
    public RecyclerView.ItemAnimator itemAnimator;
    public View emptyView;
    public ProgressBar progressBar;
    public LinearLayout notFoundLinearLayout;
    public TextView footerLabelTextView;
    public TextView footerValueTextView;
    public TextSwitcher statusBarTextSwitcher;
    public TextSwitcher currencyPairTextSwitcher;
    public TextSwitcher currencyExchangeRateTextSwitcher;
    public TextView toCurrencyTextView;
    public LinearLayout footerLinearLayout;
    public LinearLayout currencyExchangeLinearLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AdView adView = null;
    public LinearLayout adLinearLayout = null;

    /**
     * Entry handed to addPortfolioEntry before the adapter existed. initAdapter adds it for real
     * and then sets this back to null.
     */
    public PortfolioEntry pendingPortfolioEntry;

    /**
     * Read from the "INTENT_EXTRA_COUNTRY" argument in onCreate. It selects the local currency,
     * the decimal places, the exchange-rate option and whether profit colours are inverted.
     */
    public Country country;

    /**
     * Buy portfolio taken from the portfolio manager; it stays null while the manager is not
     * available. Row positions here are the adapter positions, and code in this class reads each
     * row through get(0).
     */
    public Portfolio portfolio = null;

    /**
     * Null until initAdapter runs. It needs both the portfolio and the inflated view, which can
     * arrive in either order.
     */
    public BuyPortfolioAdapter buyPortfolioAdapter = null;

    public PortfolioFragmentBase portfolioManager = null;

    /**
     * Status bar helper kept by the fragment manager under a tag. onCreate finds or creates it,
     * onResume re-targets it to this instance, and ColumnCycleListener shuts down its executor.
     */
    public StatusBarUpdaterFragment statusBarUpdaterFragment = null;

    // Whether currency exchange rates are being cycled in the footer.
    public volatile boolean exchangeRateRunning = false;

    // Currency pairs currently shown in the footer.
    public HashSet currencyPairs = null;

    // Currency pair rates shown in the footer.
    public ArrayList currencyPairRates = null;

    // Index into currencyPairRates.
    public volatile int currencyPairRateIndex = -1;

    // Touch anywhere on the footer after exchange rate is ready.
    // Once it is clicked, will cycle forward exchange rate.
    public View touchDelegateView = null;

    // Touch delegate for touchDelegateView.
    public TouchDelegate touchDelegate = null;

    /**
     * Most recent undo snackbar created by showUndoSnackbar.
     */
    public Snackbar snackbar;
    
    // Resolved from the theme when the fragment is created.
    public int footerTextViewColor;
    public int footerPositiveTextViewColor;
    public int footerNegativeTextViewColor;
    public int actionModeStatusBarColor;
    public int colorPrimaryDark;
    public int snackbarActionTextColor;
    public int pullToRefreshColor;
    
    /**
     * Footer columns and sort keys. Ordinals are stored in JStockOptions.SortInfo and compared
     * with ordinal() throughout, and ColumnCycleListener cycles every constant except the last
     * two. The order of constants therefore shapes saved settings: reordering changes what a saved
     * sort means and which columns the footer cycles.
     */
    public enum ColumnType implements Parcelable {
        Value(R.string.buy_portfolio_value),
        Cost(R.string.buy_portfolio_cost),
        Profit(R.string.buy_portfolio_profit),
        ProfitPercentage(R.string.buy_portfolio_profit_percentage),
        Name(R.string.watchlist_name),
        Code(R.string.watchlist_code);

        /**
         * String resource id of the label that toString returns.
         */
        private final int string;
        ColumnType(int string) {
            this.string = string;
        }

        /**
         * Parcels each constant by name(), not by ordinal, so reading back depends only on the
         * constant's name. valueOf throws IllegalArgumentException for a name that no longer
         * exists.
         */
        public static final Creator<ColumnType> CREATOR = new Creator<ColumnType>() {
            @Override
            public final ColumnType createFromParcel(Parcel in) {
                return ColumnType.valueOf(in.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };

        /**
         * Returns the localized label rather than the constant name, which is what the footer
         * label and the sort dialog items show. writeToParcel uses name() instead, because it
         * needs the constant name.
         */
        @Override
        public final String toString() {
            return JStockApplication.instance.getString(string);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        @Override
        public final int describeContents() {
            return 0;
        }
    }

    /**
     * Status bar callback that may arrive off the main thread, so the work is posted with
     * runOnUiThread and dropped when there is no activity. With restart false, the current view's
     * text is replaced in place without animation. With restart true, the text goes into the
     * hidden next view and showNext animates it in.
     */
    @Override
    public final void onStatusUpdate(CharSequence s, boolean restart) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                final TextView textView0 = (TextView)statusBarTextSwitcher.getCurrentView();
                final TextView textView1 = (TextView)statusBarTextSwitcher.getNextView();

                final String string = s.toString();

                // Skip if the text is already shown.
                if (textView0.getText().toString().equals(string) || textView1.getText().toString().equals(string)) {
                    return;
                }

                if (!restart) {
                    textView0.setText(s, TextView.BufferType.SPANNABLE);
                } else {
                    textView1.setText(s, TextView.BufferType.SPANNABLE);
                    statusBarTextSwitcher.showNext();
                }
            }
        });
    }

    /**
     * Snapshot of one deleted row, taken before removal: the row itself, its last price, change
     * and change percentage (each null when no quote was held), and its former position. A list of
     * these goes to RestoreTransactionsClickListener for the undo action.
     */
    public static final class DeletedBuyRecord {
        public final PortfolioRow buyList;
        public final Double price;
        public final Double change;
        public final Double changePercentage;
        public final int position;

        public DeletedBuyRecord(PortfolioRow buyList, Double price, Double change, Double changePercentage, int position) {
            this.buyList = buyList;
            this.price = price;
            this.change = change;
            this.changePercentage = changePercentage;
            this.position = position;
        }
    }

    /**
     * Takes a newly chosen portfolio. The adapter is built here only if it is missing and the view
     * exists; otherwise onResume builds it later. Then the activity title is refreshed, and any
     * pending detail request is tried again now that a portfolio is known.
     */
    @Override
    public final void onItemSelected(Portfolio portfolio) {
        this.portfolio = portfolio;
        if (buyPortfolioAdapter == null && getView() != null) {
            initAdapter();
        }
        final Activity activity = getActivity();
        if(activity instanceof JStockFragmentActivity) {
            ((JStockFragmentActivity)activity).updateTitle();
        }
        openPendingStockInfo();
    }

    /**
     * Opens the detail screen for detailedBuyStockInfo by finding the first row whose first entry
     * has the same code and passing its index to onItemClicked. Example: rows for codes A, B and C
     * with a pending B give onItemClicked(1). If action mode is active, onItemClicked only updates
     * the title, so the request is consumed without opening anything.
     */
    public final void openPendingStockInfo() {
        if (detailedBuyStockInfo == null) {
            return;
        }

        if (portfolio == null || buyPortfolioAdapter == null) {
            return;
        }

        // Needs the stock info, a loaded portfolio and the adapter. Otherwise the info is kept
        // for the next call.
        final StockInfo localStockInfo = detailedBuyStockInfo;
        detailedBuyStockInfo = null;

        int index = 0;

        for (PortfolioRow row : portfolio.rows) {
            if (row.get(0).transaction.stockInfo.code.equals(localStockInfo.code)) {
                onItemClicked(index);
                return;
            }
            index++;
        }
    }

    /**
     * Drives the contextual bar for multi-selection. It inflates the bar's menu, deletes the
     * selected rows with undo, and restores the status bar colour and the row state when the mode
     * ends.
     */
    public final class ActionModeCallback implements ActionMode.Callback {
        /**
         * True by default, so ending the mode any other way redraws every row to clear its
         * activated look. Delete sets it false just before finish(), because its rows were already
         * removed one by one. onDestroyActionMode then skips the full refresh and sets it back to
         * true.
         */
        public boolean suppressNotify = true;

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(item.getItemId() == R.id.menu_delete) {
                // Restores the saved animator so the removals animate. Other paths set the
                // animator back to null.
                recyclerView.setItemAnimator(itemAnimator);
                // SparseBooleanArray returns its keys in ascending order, so items holds the
                // selected positions from lowest to highest.
                final SparseBooleanArray selectedItems = buyPortfolioAdapter.activatedRows;
                final List<Integer> items = new ArrayList<>(selectedItems.size());
                for (int i = 0; i < selectedItems.size(); i++) {
                    items.add(selectedItems.keyAt(i));
                }
                final ArrayList<DeletedBuyRecord> deletedBuyRecords = new ArrayList<>();
                // Removes rows from the highest position down, so earlier removals never shift
                // positions still to be removed. Example: with rows 1 and 3 selected, removing 3
                // first leaves 1 valid, while going upward would move the old row 3 to position 2.
                // The records are therefore stored in descending position order.
                for(int i = items.size() - 1; i >= 0; i--) {
                    final int item_value = items.get(i).intValue();
                    final Code code = portfolio.rows.get(item_value).get(0).transaction.stockInfo.code;
                    // Quotes are looked up by code before removeGroup, so the undo record can put
                    // them back. A code without a quote yields null values.
                    final Double price = portfolio.realTimeInfo.stockPrices.get(code);
                    final Double change = portfolio.realTimeInfo.changePrices.get(code);
                    final Double changePercentage = portfolio.realTimeInfo.changePricePercentages.get(code);
                    final PortfolioRow buy_list = buyPortfolioAdapter.removeGroup(item_value);
                    deletedBuyRecords.add(new DeletedBuyRecord(buy_list, price, change, changePercentage, item_value));
                }
                suppressNotify = false;
                mode.finish();

                buyPortfolioAdapter.selectionEnabled = false;
                updateEmptyView();

                // The options menu is rebuilt on a later main-loop pass, not inside this click
                // handler.
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        final Activity activity = getActivity();
                        if (activity instanceof JStockFragmentActivity) {
                            ((JStockFragmentActivity)activity).supportInvalidateOptionsMenu();
                        }
                    }
                });

                // A single deleted row names its stock in the snackbar. Several rows give only the
                // count, for example 3 for three rows.
                final int size = items.size();
                if (size == 1) {
                    showUndoSnackbar(BuyPortfolioFragment.this, deletedBuyRecords, R.string.buy_deleted_template, new Object[]{GuiUtils.getSymbolForDisplay(deletedBuyRecords.get(0).buyList.get(0).transaction.stockInfo)});
                } else {
                    showUndoSnackbar(BuyPortfolioFragment.this, deletedBuyRecords, R.string.buys_deleted_template, new Object[]{size});
                }
                // Totals and the daily-profit status line are recomputed, because the deleted rows
                // no longer count toward them.
                updateFooterLabel();
                updateFooterValue();
                updateStatusBar();

                // With currency exchange enabled, the portfolio fragment currently shown in the
                // activity recomputes its currency pairs after the delete and prunes exchange
                // rates against them.
                if (JStockApplication.instance.options.isCurrencyExchangeEnable(country)) {
                    // Let the parent fragment update its portfolio summary.
                    final Activity activity = getActivity();
                    if (activity instanceof JStockFragmentActivity) {
                        final Fragment fragment = ((JStockFragmentActivity)activity).getCurrentFragment();
                        if (fragment instanceof PortfolioFragment) {
                            ((PortfolioFragment)fragment).pruneExchangeRates(((PortfolioFragment)fragment).getCurrencyPairs());
                        }
                    }
                }

                return true;
            }
            // Other menu items return false, so they are not treated as handled here.
            return false;
        }

        /**
         * Inflates the delete menu and switches the window status bar to the action-mode colour.
         * onDestroyActionMode switches it back to colorPrimaryDark.
         */
        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.buy_portfolio_list_select_menu, menu);

            final Activity activity = getActivity();
            if (activity != null)
            {
                activity.getWindow().setStatusBarColor(actionModeStatusBarColor);
            }

            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        /**
         * Runs however the mode ends, including delete's finish(). It clears the adapter's
         * selection, then either redraws all rows or, after a delete, only rearms suppressNotify.
         */
        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            buyPortfolioAdapter.activatedRows.clear();
            if(suppressNotify) {
                buyPortfolioAdapter.notifyDataSetChanged();
            }
            else {
                suppressNotify = true;
            }
            buyPortfolioAdapter.selectionEnabled = false;

            final Activity activity = getActivity();
            if (activity != null)
            {
                activity.getWindow().setStatusBarColor(colorPrimaryDark);
            }
        }
    }

    /**
     * Static helper that needs the fragment to be attached, since it reads the activity's content
     * view and formats the string resource with the given arguments. Example:
     * R.string.buys_deleted_template with {3}. The undo action is bound to the given records, and
     * the bar is stored in fragment.snackbar.
     */
    public static void showUndoSnackbar(BuyPortfolioFragment fragment, ArrayList<DeletedBuyRecord> deletedBuyRecords, int string, Object[] objects) {
        final String text = fragment.getString(string, objects);
        Snackbar bar = Snackbar.make(fragment.getActivity().findViewById(R.id.content), text, Snackbar.LENGTH_LONG);
        bar.setActionTextColor(fragment.snackbarActionTextColor);
        bar.setAction(R.string.undo, new RestoreTransactionsClickListener(fragment, deletedBuyRecords));
        bar.show();
        fragment.snackbar = bar;
    }

    /**
     * Called when row selection changes. The first change starts the support action mode and turns
     * on selection in the adapter. Later changes only retitle it, and a count of zero ends it
     * through updateActionModeTitle.
     */
    @Override
    public final void onSelectionChanged() {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(new ActionModeCallback());
            buyPortfolioAdapter.selectionEnabled = true;
        }
        updateActionModeTitle();
    }

    /**
     * Requires actionMode to be non-null. With no selected rows it finishes the mode, which runs
     * onDestroyActionMode and nulls actionMode. Otherwise the title shows the count, for example 2
     * for two selected rows.
     */
    public final void updateActionModeTitle() {
        final int count = buyPortfolioAdapter.activatedRows.size();
        if (count <= 0) {
            // Finish action mode.
            actionMode.finish();
            buyPortfolioAdapter.selectionEnabled = false;
            return;
        }
        String string = this.getString(R.string.selected_template, count);
        actionMode.setTitle(string);
    }

    /**
     * In action mode, a click only refreshes the selection title. Otherwise the position is
     * remembered for onResume, and an in-range row is handed to the detail activity through
     * JStockApplication.addObject. Only the returned id goes into the intent, alongside this
     * fragment's arguments. Request code 6 is the one onActivityResult recognises.
     */
    @Override
    public final void onItemClicked(int position) {
        if (actionMode != null) {
            updateActionModeTitle();
            return;
        }

        selectedTransactionSummaryIndex = position;

        if (position < 0 || position >= buyPortfolioAdapter.getItemCount()) {
            return;
        }

        final PortfolioRow portfolioRow = buyPortfolioAdapter.buyPortfolio.rows.get(position);
        final long _id = JStockApplication.instance.addObject(portfolioRow);

        final Intent intent = new Intent(getActivity(), DetailedBuyPortfolioFragmentActivity.class);
        intent.putExtras(getArguments());
        intent.putExtra("INTENT_EXTRA_TRANSACTION_SUMMARY_ID", _id);
        startActivityForResult(intent, 6);
    }

    /**
     * Adds one entry and returns true; while there is no adapter, it parks the entry in
     * pendingPortfolioEntry and returns false instead. The entry joins the row with the same code,
     * or starts a new row that is also indexed in rowsByCode. After sorting, the row's final index
     * decides the notification: a new code gives notifyItemInserted and a known code gives
     * notifyItemChanged, then the list scrolls there. Example: rows A and B plus an entry for B
     * change row 1.
     */
    public final boolean addPortfolioEntry(PortfolioEntry portfolioEntry) {
        final BuyPortfolioAdapter adapter = buyPortfolioAdapter;
        if (adapter == null) {
            // Added once the adapter is ready.
            pendingPortfolioEntry = portfolioEntry;
            return false;
        }

        final Code code = portfolioEntry.transaction.stockInfo.code;

        PortfolioRow existingRow = null;
        final Iterator<PortfolioRow> iterator = portfolio.rows.iterator();
        while (iterator.hasNext()) {
            final PortfolioRow row = iterator.next();
            if (row.get(0).transaction.stockInfo.code.equals(code)) {
                row.add(portfolioEntry);
                existingRow = row;
                break;
            }
        }

        if (existingRow == null) {
            final PortfolioRow row = new PortfolioRow();
            row.add(portfolioEntry);
            portfolio.rows.add(row);
            portfolio.rowsByCode.put(code, row);
        }
        portfolio.dirty = true;

        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getBuyPortfolioSortInfo();
        final int ordinal = sortInfo.ordinal;
        // With no saved sort (ordinal below 0), rows are not reordered, so a new row stays at the
        // end where add placed it.
        if (ordinal >= 0) {
            // For any sort column other than Name, Code and Cost, a new code without a price resets
            // the sort to none (-1). With -1 and false, sortPortfolio only refreshes the footer
            // label, so the rows keep their order.
            if (ordinal != ColumnType.Name.ordinal() && ordinal != ColumnType.Code.ordinal() && sortInfo.ordinal != ColumnType.Cost.ordinal()) {
                if (portfolio.realTimeInfo.stockPrices.containsKey(code)) {
                    sortPortfolio(false);
                } else {
                    // No price yet, hence the price based sorting can't be applied.
                    JStockApplication.instance.options.setBuyPortfolioSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
                    sortPortfolio(false);
                }
            } else {
                sortPortfolio(false);
            }
        }

        updateEmptyView();
        // Looked up after sorting, so it is the row's position as finally shown.
        final int index = indexOf(code);
        // No animator for this single insert or change, so the row appears at once before the list
        // scrolls to it.
        recyclerView.setItemAnimator(null);
        if (existingRow == null) {
            adapter.notifyItemInserted(index);
        } else {
            adapter.notifyItemChanged(index);
        }
        scrollToPosition(index);
        updateFooterValue();
        updateStatusBar();
        return true;
    }

    /**
     * Reports the list's current vertical scroll offset in pixels.
     */
    @Override
    public final int getVisibleOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    /**
     * Turns the rate map into the list the footer cycles through. A key whose source is GBX, ZAC
     * or ILA is shown as GBP, ZAR or ILS, with its rate multiplied by 100; for example, GBX to USD
     * at 0.0125 becomes GBP to USD at 1.25. Such a key is skipped when the converted source equals
     * the target, or when the converted pair was already collected. The result follows the map's
     * iteration order.
     */
    public static ArrayList toCurrencyPairRates(ConcurrentHashMap map) {
        final ArrayList<CurrencyPairRate> results = new ArrayList<>();
        final HashSet<CurrencyPair> collector = new HashSet<>();

        for (Object o : map.entrySet()) {
            final Map.Entry entry = (Map.Entry)o;
            final CurrencyPair key = (CurrencyPair)entry.getKey();
            final Double value = (Double)entry.getValue();

            final Currency virtual = key.from().isGBX() ?
                    Currency.valueOf("GBP") :
                key.from().isZAC() ?
                    Currency.valueOf("ZAR") :
                key.from().isILA() ?
                    Currency.valueOf("ILS") :
                null;

            final CurrencyPairRate currencyPairRate;

            if (virtual != null) {
                if (virtual.equals(key.to())) {
                    continue;
                }

                final CurrencyPair currencyPair = CurrencyPair.create(virtual, key.to());
                if (!collector.add(currencyPair)) {
                    continue;
                }
                currencyPairRate = new CurrencyPairRate(currencyPair, value * 100.0);
            }
            else {
                collector.add(key);
                currencyPairRate = new CurrencyPairRate(key, value);
            }
            results.add(currencyPairRate);
        }
        return results;
    }

    /**
     * Caller is required to invoke this method from GUI thread.
     */
    public final void updateCurrencyExchange() {
        // Hides the widget when the option is off for this country, when there are no rates, or
        // when the first rate's target is not the local currency. Otherwise it starts a new
        // display cycle only if none is running or the set of pairs has changed. Refreshes that
        // bring the same pairs leave the running cycle alone.
        if (!isAdded()) return;

        if (!JStockApplication.instance.options.isCurrencyExchangeEnable(country)) {
            hideCurrencyExchange();
            return;
        }

        final Portfolio currentPortfolio = portfolio;
        if (currentPortfolio == null) {
            return;
        }

        final PortfolioRealTimeInfo realTimeInfo = currentPortfolio.realTimeInfo;
        if (realTimeInfo.exchangeRates.isEmpty()) {
            hideCurrencyExchange();
            return;
        }

        final Currency localCurrencyCountry = JStockApplication.instance.options.getLocalCurrencyCountry(country).localCurrency;
        // Only the first map entry's target is checked; the other entries' targets are not.
        final Object first = realTimeInfo.exchangeRates.entrySet().iterator().next();
        final Map.Entry entry = (Map.Entry)first;
        if (!(((CurrencyPair)entry.getKey()).to().equals(localCurrencyCountry))) {
            hideCurrencyExchange();
            return;
        }

        final ArrayList<CurrencyPairRate> results = toCurrencyPairRates(realTimeInfo.exchangeRates);

        final HashSet<CurrencyPair> collector = new HashSet<>();
        for (CurrencyPairRate result : results) {
            collector.add(result.first);
        }

        if (exchangeRateRunning && currencyPairs.equals(collector)) {
            return;
        }

        // Swapping in a new list also stops any older cycle, since showCurrencyPairRate drops
        // steps whose list is not the current one.
        currencyPairs = collector;

        currencyPairRates = results;

        exchangeRateRunning = true;
        currencyExchangeLinearLayout.setClickable(true);

        {
            final View view = touchDelegateView;
            final TouchDelegate delegate = touchDelegate;
            if (view != null && delegate != null) {
                view.setTouchDelegate(delegate);
            }
        }
        currencyPairRateIndex = 0;
        showCurrencyPairRate(0, currencyPairRates);
    }

    /**
     * While refreshing, the status bar shows the refresh message through showStatusError.
     * Otherwise it shows the last update time and then calls updateStatusBar, which may replace
     * that with the daily-profit line. With no prices yet, it falls back to a connection message.
     */
    public final void showRefreshStatus(boolean refreshing) {
        if (!isAdded()) return;

        if (refreshing) {
            statusBarUpdaterFragment.showStatusError(getString(R.string.refresh_stock_prices));
            return;
        }

        final Portfolio currentPortfolio = portfolio;
        final long stockPricesTimestamp;
        if (currentPortfolio != null) {
            stockPricesTimestamp = currentPortfolio.realTimeInfo.stockPricesTimestamp;
        }
        else {
            stockPricesTimestamp = 0;
        }

        // A timestamp of 0 means no prices have been received, which includes the case where there
        // is no portfolio.
        if (stockPricesTimestamp != 0) {
            statusBarUpdaterFragment.updateStatus(getLastUpdateString(stockPricesTimestamp), false);
            updateStatusBar();
        }
        else {
            final String header;
            if (NetworkUtils.isConnected(JStockApplication.instance)) {
                // With a network but nothing held there is nothing to fetch, so the connected
                // message is shown instead of the connecting one.
                if (currentPortfolio == null || currentPortfolio.rows.isEmpty()) {
                    header = getString(R.string.connected);
                }
                else {
                    header = getString(R.string.connecting);
                }
            }
            else {
                header = getString(R.string.no_connection);
            }
            statusBarUpdaterFragment.showStatusError(header);
        }
    }

    /**
     * One step of the automatic cycle: it shows pair i and schedules BuyPortfolioUpdateRunnable
     * with the same list and i + 1 on the main looper after 2000 ms. Reaching the end stops the
     * cycle with the last pair still showing. Example: three pairs show at 0, 2 and 4 seconds, and
     * the step with index 3 sets exchangeRateRunning false. An empty list stops at once.
     */
    public final void showCurrencyPairRate(final int i, final List<CurrencyPairRate> list) {
        // A step belonging to an older list is dropped, so only the latest chain continues.
        if (!exchangeRateRunning || list != currencyPairRates) {
            return;
        }

        // A detached fragment cannot load strings or update its views, so the cycle ends here.
        if (!isAdded()) {
            exchangeRateRunning = false;
            return;
        }

        if (!JStockApplication.instance.options.isCurrencyExchangeEnable(country)) {
            hideCurrencyExchange();
            exchangeRateRunning = false;
            return;
        }

        if (i >= list.size()) {
            exchangeRateRunning = false;
            return;
        }

        CurrencyPairRate currencyPairRate = list.get(i);
        // Kept so ExchangeRateClickListener can continue from the pair now shown.
        currencyPairRateIndex = i;

        CurrencyPair currencyPair = currencyPairRate.first;
        double value = currencyPairRate.getRate();

        String from = currencyPair.from().code;
        // Rates use DecimalPlace.Four regardless of the country's decimal setting.
        String string = PortfolioUtils.formatNumber(DecimalPlace.Four, value, false);

        if (i == 0) {
            // The first pair is shown without animation.
            String to = getString(R.string.to_currency_template, currencyPair.to().code);
            currencyPairTextSwitcher.setCurrentText(from);
            currencyExchangeRateTextSwitcher.setCurrentText(string);
            toCurrencyTextView.setText(to);
        } else {
            // setText animates with the switchers' slide animations, unlike setCurrentText above.
            // The target-currency label is set only for the first pair.
            currencyPairTextSwitcher.setText(from);
            currencyExchangeRateTextSwitcher.setText(string);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new BuyPortfolioUpdateRunnable(this, list, i + 1), 2*1000);
    }

    /**
     * Stops the cycle through the flag, so a pending step returns without drawing. It then blanks
     * the pair, rate and target texts and turns off both the widget's clicks and the enlarged
     * touch area. currencyPairRates is left in place.
     */
    public final void hideCurrencyExchange() {
        currencyPairTextSwitcher.clearAnimation();
        currencyExchangeRateTextSwitcher.clearAnimation();

        exchangeRateRunning = false;

        currencyPairTextSwitcher.setCurrentText("");
        currencyExchangeRateTextSwitcher.setCurrentText("");
        toCurrencyTextView.setText("");

        currencyExchangeLinearLayout.setClickable(false);

        final View view = touchDelegateView;
        if (view != null) {
            view.setTouchDelegate(null);
        }
    }

    /**
     * Shows only the time when the timestamp is from today and the date otherwise, inserted into
     * the last-update template.
     */
    public final String getLastUpdateString(long stockPricesTimestamp) {
        final Date date = new Date(stockPricesTimestamp);
        final String time;
        if (GuiUtils.isSameDay(stockPricesTimestamp)) {
            time = GuiUtils.getTimeFormat().format(date);
        }
        else {
            time = GuiUtils.getDateFormat().format(date);
        }
        return String.format(getString(R.string.last_update_template), time);
    }

    /**
     * Sums each row's cost converted into toCurrency with that code's exchange rate. The result is
     * marked estimated when any row's rate was estimated. Example: costs of 100 at rate 1.0 and
     * 200 at an estimated rate of 0.5 give 200, marked estimated.
     */
    public final ExchangeRate getTotalCost(Currency toCurrency) {
        double sum = 0.0;

        boolean estimated = false;

        for (PortfolioRow portfolioRow : portfolio.rows) {
            final Code code = portfolioRow.get(0).transaction.stockInfo.code;
            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, toCurrency, code);
            sum = sum + PortfolioUtils.computeCost(portfolioRow) * exchangeRate.rate;
            estimated |= exchangeRate.estimated;
        }

        return new ExchangeRate(sum, estimated);
    }

    /**
     * Sums price times held quantity times exchange rate over all rows, taking the price from
     * PortfolioUtils.getStockPrice. Example: 10 shares at 2.5 with rate 2.0 add 50. The result is
     * estimated if any row's rate was.
     */
    public final ExchangeRate getTotalValue(Currency toCurrency) {
        final ConcurrentHashMap<Code, Double> stockPriceMap = portfolio.realTimeInfo.stockPrices;
        double sum = 0.0;
        boolean estimated = false;

        for (PortfolioRow portfolioRow : portfolio.rows) {
            final Code code = portfolioRow.get(0).transaction.stockInfo.code;
            final double stockPriceOfSingleQuantity = PortfolioUtils.getStockPrice(code, stockPriceMap);
            final double stockPrice = stockPriceOfSingleQuantity * portfolioRow.getQuantity();

            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, toCurrency, code);
            sum = sum + stockPrice * exchangeRate.rate;
            estimated |= exchangeRate.estimated;
        }

        return new ExchangeRate(sum, estimated);
    }

    /**
     * Zero keeps the neutral footer colour. Above zero takes the positive colour and below zero
     * the negative one, swapped for countries where CountryUtils.isInvertedColor is true. Example:
     * +5 in an inverted country is drawn in the negative colour.
     */
    public final int getProfitColor(double value) {
        final boolean aBoolean = CountryUtils.isInvertedColor(country);
        int color = footerTextViewColor;
        if (value > 0.0) {
            if (aBoolean) {
                // Inverted
                color = footerNegativeTextViewColor;
            }
            else {
                // Normal
                color = footerPositiveTextViewColor;
            }
        }
        else if (value < 0.0) {
            if (aBoolean) {
                // Inverted
                color = footerPositiveTextViewColor;
            }
            else {
                // Normal
                color = footerNegativeTextViewColor;
            }
        }
        return color;
    }
    
    /**
     * Puts an up or down arrow before the footer column's label only when the saved sort is on
     * that same column. Example: footer Cost with a descending Cost sort shows the down arrow and
     * the Cost label, while a Name sort leaves just the label.
     */
    public final void updateFooterLabel() {
        final String label = JStockApplication.instance.options.getBuyPortfolioColumnType().toString();
        final JStockOptions options = JStockApplication.instance.options;

        final JStockOptions.SortInfo sortInfo = options.getBuyPortfolioSortInfo();
        final ColumnType columnType = options.getBuyPortfolioColumnType();
        if (sortInfo.ordinal == columnType.ordinal()) {
            if (sortInfo.ascending) {
                final String up = getString(R.string.arrow_upwards);
                footerLabelTextView.setText(up + " " + label);
            } else {
                final String down = getString(R.string.arrow_downwards);
                footerLabelTextView.setText(down + " " + label);
            }
        } else {
            footerLabelTextView.setText(label);
        }
    }
    
    /**
     * Formats the footer for the chosen column in the local currency. Value and Cost use the
     * neutral colour. Profit is value minus cost, shown with a sign and profit colouring, and
     * ProfitPercentage is that difference over cost. The estimated mark appears only when currency
     * exchange is enabled and a rate was estimated.
     */
    public final void updateFooterValue() {
        final JStockOptions options = JStockApplication.instance.options;
        SpannableString ss = null;
        switch(options.getBuyPortfolioColumnType()) {
        case Value: {
            final ExchangeRate exchangeRate = getTotalValue(PortfolioUtils.getLocalCurrency(country));
            final DecimalPlace decimalPlace = options.getDecimalPlace(country);
            final boolean markAsEstimated = options.isCurrencyExchangeEnable(country) && exchangeRate.estimated;
            ss = PriceFormatter.formatPriceForCountry(
                    country, decimalPlace, false, markAsEstimated, exchangeRate.rate);
            footerValueTextView.setTextColor(footerTextViewColor);
            break;
        }
        case Cost:
            {
                final Currency currency = PortfolioUtils.getLocalCurrency(country);
                final ExchangeRate value1 = getTotalCost(currency);
                final DecimalPlace decimalPlace = options.getDecimalPlace(country);
                final boolean markAsEstimated = options.isCurrencyExchangeEnable(country) && value1.estimated;
                ss = PriceFormatter.formatPriceForCountry(
                        country, decimalPlace, false, markAsEstimated, value1.rate);
                footerValueTextView.setTextColor(footerTextViewColor);
            }
            break;
        case Profit:
            {
                final Currency currency = PortfolioUtils.getLocalCurrency(country);
                final ExchangeRate exchangeRate0 = getTotalValue(currency);
                final ExchangeRate exchangeRate1 = getTotalCost(currency);
                final double profit = exchangeRate0.rate - exchangeRate1.rate;
                final DecimalPlace decimalPlace = options.getDecimalPlace(country);
                final boolean markAsEstimated = options.isCurrencyExchangeEnable(country) && (exchangeRate0.estimated || exchangeRate1.estimated);
                ss = PriceFormatter.formatPriceForCountry(
                        country, decimalPlace, true, markAsEstimated, profit);
                footerValueTextView.setTextColor(getProfitColor(profit));
            }
            break;
        case ProfitPercentage: {
            final Currency currency = PortfolioUtils.getLocalCurrency(country);
            final ExchangeRate exchangeRate0 = getTotalValue(currency);
            final ExchangeRate exchangeRate1 = getTotalCost(currency);
            final double _value = (exchangeRate0.rate - exchangeRate1.rate);
            // A total cost of zero gives 0% instead of a division by zero. Example: value 150 and
            // cost 120 give 30 / 120 * 100 = 25%.
            double profit = 0.0;
            if (exchangeRate1.rate != 0.0) {
                profit = _value / exchangeRate1.rate * 100.0;
            }
            final String profitPercentageAsString = PortfolioUtils.formatPercentage(profit, true, true);
            footerValueTextView.setTextColor(getProfitPercentageColor(profit));
            footerValueTextView.setText(profitPercentageAsString);
            // Returns early because this case sets its own plain text and colour rather than a
            // SpannableString.
            return;
        }
        // For Name or Code nothing is formatted, so ss stays null and the final setText leaves the
        // footer value empty.
        default:
            break;
        }
        footerValueTextView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same colour rule as getProfitColor, applied to percentages.
     */
    public final int getProfitPercentageColor(double value) {
        final boolean aBoolean = CountryUtils.isInvertedColor(country);
        int color = footerTextViewColor;
        if (value > 0.0) {
            if (aBoolean) {
                // Inverted
                color = footerNegativeTextViewColor;
            } else {
                // Normal
                color = footerPositiveTextViewColor;
            }
        } else if (value < 0.0) {
            if (aBoolean) {
                // Inverted
                color = footerPositiveTextViewColor;
            } else {
                // Normal
                color = footerNegativeTextViewColor;
            }
        }
        return color;
    }

    /**
     * With a saved sort column, the adapter does the sorting. With none, rows are sorted by market
     * value, largest first, but only when allowSortNow is true, as initAdapter passes; other
     * callers keep the current order. The footer label is refreshed either way.
     */
    public final void sortPortfolio(final boolean allowSortNow) {
        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getBuyPortfolioSortInfo();

        if(sortInfo.ordinal >= 0) {
            buyPortfolioAdapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
        }
        else {
            if (allowSortNow) {
                final BuyPortfolioAdapter _portfolioAdapter = buyPortfolioAdapter;
                // Sort by current value, largest first.
                final Comparator<PortfolioRow> comparator = new Comparator<PortfolioRow>() {
                    @Override
                    public int compare(PortfolioRow o1, PortfolioRow o2) {
                        // A missing price counts as zero. Example: A at 10 × 2.0 = 20, B at 5 ×
                        // 5.0 = 25 and C without a price at 0 sort as B, A, C. Collections.sort is
                        // stable, so equal values keep their order.
                        final Double price1 = portfolio.realTimeInfo.stockPrices.get(o1.get(0).transaction.stockInfo.code);
                        final Double price2 = portfolio.realTimeInfo.stockPrices.get(o2.get(0).transaction.stockInfo.code);
                        return -Double.compare(
                                o1.getQuantity() * (price1 == null ? 0.0 : price1),
                                o2.getQuantity() * (price2 == null ? 0.0 : price2));
                    }
                };
                Collections.sort(_portfolioAdapter.buyPortfolio.rows, comparator);
                // A whole-list change with no animator, so the new order appears at once.
                _portfolioAdapter.recyclerView.setItemAnimator(null);
                _portfolioAdapter.notifyDataSetChanged();
            }
        }

        updateFooterLabel();
    }

    /**
     * Puts the row at the top edge of the list with zero offset, then posts InsertRowRunnable for
     * that position.
     */
    public final void scrollToPosition(final int position) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        if (position == buyPortfolioAdapter.getItemCount() - 1) {
            // Scroll once more after the last row has been laid out.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
            }, 500);
        }

        recyclerView.post(new InsertRowRunnable(this, position));
    }

    /**
     * Caller is required to invoke this method from GUI thread.
     */
    @Override
    public final void addScrollListener(AutoHideScrollListener scrollListener) {
        // Replaces every scroll listener with the given one; null only removes them. Nothing
        // happens before the view exists.
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }

        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }

        if (scrollListener != null) {
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * May be called off the main thread, so the text change is posted through runOnUiThread as
     * TextSwitchRunnable. Without an activity it is dropped.
     */
    @Override
    public final void onStatusError(String symbol) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new TextSwitchRunnable(this, symbol));
    }

    /**
     * Request code 6 comes from onItemClicked. RESULT_OK marks the opened row as changed for
     * onResume; any other result clears the mark.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 6:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        transactionSummaryChanged = true;
                        break;
                    default:
                        transactionSummaryChanged = false;
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Runs updateCurrencyExchange at once when on the main thread and otherwise posts it to the
     * main looper, since it touches views.
     */
    public final void updateCurrencyExchangeOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateCurrencyExchange();
        }
        else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    updateCurrencyExchange();
                }
            });
        }
    }

    /**
     * Returns the position of the first row whose first entry has this code, or -1 when none does.
     */
    public final int indexOf(Code code) {
        int index = 0;
        for (PortfolioRow row : portfolio.rows) {
            if (row.get(0).transaction.stockInfo.code.equals(code)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Requires portfolio and recyclerView. Before attaching, a row left empty by the detail
     * activity is removed. A pending entry is then added now that the adapter exists, its code is
     * queued on the portfolio fragment's code scanner, and scanning is stopped and started again.
     * That path needs the fragment in R.id.content to be a PortfolioFragment. With no pending
     * entry, rows get the initial value sort.
     */
    public final void initAdapter() {
        buyPortfolioAdapter = new BuyPortfolioAdapter(getActivity(), country, portfolio, recyclerView, this);

        if (selectedTransactionSummaryIndex >= 0) {
            if (buyPortfolioAdapter.buyPortfolio.rows.get(selectedTransactionSummaryIndex).isEmpty()) {
                buyPortfolioAdapter.removeGroup(selectedTransactionSummaryIndex);
            }
            selectedTransactionSummaryIndex = -1;
        }
        recyclerView.setAdapter(buyPortfolioAdapter);
        updateEmptyView();

        if (pendingPortfolioEntry != null) {
            addPortfolioEntry(pendingPortfolioEntry);
            final CodeScanFragment codeScanFragment =
                    ((PortfolioFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.content)).realTimeStockMonitorFragment;
            codeScanFragment.queueCode(pendingPortfolioEntry.transaction.stockInfo.code);
            codeScanFragment.stopScanning();
            codeScanFragment.startScanning();
            pendingPortfolioEntry = null;
        }
        else {
            sortPortfolio(true);
            updateFooterValue();
            updateStatusBar();
        }

        updateCurrencyExchangeOnUiThread();
    }

    /**
     * Takes the current buy portfolio from the manager. With no adapter yet, it builds one if the
     * view exists; otherwise it redraws all rows and recomputes the footer and status bar. A null
     * manager or portfolio leaves everything as it is.
     */
    public final void reloadPortfolio() {
        final PortfolioFragmentBase portfolioFragmentBase = JStockApplication.instance.portfolioManager;
        if(portfolioFragmentBase == null) {
            return;
        }
        portfolioManager = portfolioFragmentBase;
        portfolio = portfolioManager.buyPortfolio;
        
        if(portfolio != null) {
            if(buyPortfolioAdapter == null) {
                if (getView() != null) {
                    initAdapter();
                }
            }
            else {
                // Hide the scroll bar while the data set is refreshed.
                recyclerView.setVerticalScrollBarEnabled(false);
                try {
                    buyPortfolioAdapter.notifyDataSetChanged();
                }
                finally {
                    // Posted inside finally, so the scroll bar comes back even if the redraw
                    // throws, and only on a later pass after the refresh.
                    recyclerView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if(recyclerView != null) {
                                recyclerView.setVerticalScrollBarEnabled(true);
                            }
                        }
                    });
                }
                // Total value and total cost might have changed.
                updateFooterValue();
                updateStatusBar();
            }
        }
    }

    /**
     * Returning from the detail activity lands here. A missing portfolio manager only refreshes
     * the title. Otherwise the status updater is pointed at this instance again, and the opened
     * row is removed if it was emptied or remembered if it changed. Rows are then redrawn and
     * re-sorted, and the list scrolls to the changed row. Without an adapter, it builds one
     * instead.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if((portfolioManager = JStockApplication.instance.portfolioManager) == null) {
            final Activity activity = getActivity();
            if(activity instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)activity).updateTitle();
            }
            return;
        }

        if(statusBarUpdaterFragment != null) {
            try {
                statusBarUpdaterFragment.setTargetFragment(this, 0);
            }
            catch(IllegalArgumentException exp) {
                // setTargetFragment can throw IllegalArgumentException; the exception is logged
                // and resuming continues.
                Log.e("BuyPortfolioFragment", "", exp);
            }
        }

        portfolio = portfolioManager.buyPortfolio;
        if(portfolio != null) {
            if(buyPortfolioAdapter != null) {
                Code selectedCode = null;
                if (selectedTransactionSummaryIndex >= 0) {
                    final PortfolioRow selectedRow = buyPortfolioAdapter.buyPortfolio.rows.get(selectedTransactionSummaryIndex);
                    if (selectedRow.isEmpty()) {
                        buyPortfolioAdapter.removeGroup(selectedTransactionSummaryIndex);
                    } else {
                        if (transactionSummaryChanged) {
                            selectedCode = selectedRow.get(0).transaction.stockInfo.code;
                        }
                    }
                    selectedTransactionSummaryIndex = -1;
                }
                buyPortfolioAdapter.notifyDataSetChanged();
                // Total value and total cost might have changed.
                sortPortfolio(false);
                // selectedCode is set only for a non-empty row when the detail activity reported
                // RESULT_OK. It is looked up after sorting, so the scroll reaches the row's new
                // position.
                if (selectedCode != null) {
                    final int index = indexOf(selectedCode);
                    scrollToPosition(index);
                }
                updateFooterValue();
                updateStatusBar();
                updateCurrencyExchangeOnUiThread();
                updateEmptyView();
            }
            else {
                initAdapter();
            }

            final Activity activity = getActivity();
            if(activity instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)activity).updateTitle();
            }
            
            openPendingStockInfo();
        }
        /* Let's reset. */
        transactionSummaryChanged = false;
    }

    /**
     * A click on the rate widget steps to the next pair by hand and stops the automatic cycle, so
     * any pending step returns without drawing. Indices wrap: with three pairs, index 2 moves to
     * 0. With zero or one pair nothing moves, though the cycle is still stopped.
     */
    public final class ExchangeRateClickListener implements  View.OnClickListener {
        @Override
        public final void onClick(View v) {
            final ArrayList exchangeRatePairs = currencyPairRates;
            if (exchangeRatePairs == null) {
                return;
            }
            currencyPairTextSwitcher.clearAnimation();
            currencyExchangeRateTextSwitcher.clearAnimation();
            exchangeRateRunning = false;
            final int roundRobinIndex;
            {
                final int _roundRobinIndex = currencyPairRateIndex;
                final int k = exchangeRatePairs.size();
                if (k <= 1) {
                    return;
                }
                final int q = _roundRobinIndex + 1;
                if (q < k) {
                    roundRobinIndex = q;
                } else {
                    roundRobinIndex = 0;
                }
            }
            final CurrencyPairRate currencyPairRate = (CurrencyPairRate)exchangeRatePairs.get(roundRobinIndex);
            currencyPairRateIndex = roundRobinIndex;
            final CurrencyPair currencyPair = currencyPairRate.first;
            final Double value = currencyPairRate.getRate();
            final String from = currencyPair.from().code;

            final double doubleValue = value;
            final String string = PortfolioUtils.formatNumber(DecimalPlace.Four, doubleValue, false);
            currencyPairTextSwitcher.setText(from);
            currencyExchangeRateTextSwitcher.setText(string);
        }
    }

    /**
     * A tap on the footer label stops the status updater's executor, blanks the hidden status
     * view, and moves to the next of Value, Cost, Profit and ProfitPercentage. It then refreshes
     * the footer and status bar. Example: Profit (ordinal 2) goes to ProfitPercentage, and
     * ProfitPercentage (3) wraps to Value (0).
     */
    public final class ColumnCycleListener implements  View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // Without an adapter no portfolio is shown yet, so the column stays as it is.
            if(buyPortfolioAdapter == null) return;

            // Stop the periodic status bar updates.
            final StatusBarUpdaterFragment updaterFragment = statusBarUpdaterFragment;
            // The executor is read, shut down and cleared while holding the updater fragment's
            // monitor, so other code synchronized on that object never sees it half cleared.
            synchronized (updaterFragment) {
                final ExecutorService executorService = updaterFragment.executor;
                if (executorService != null) {
                    executorService.shutdownNow();
                    updaterFragment.executor = null;
                }
            }
            {
                // The hidden next view is blanked because onStatusUpdate skips any text that
                // either view already holds. Without this, a message matching stale text in the
                // next view would never be shown.
                final TextView textView1 = (TextView) statusBarTextSwitcher.getNextView();

                textView1.setText("");
            }
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final ColumnType columnType = jStockOptions.getBuyPortfolioColumnType();
            // Name and Code are not cycled through.
            final ColumnType[] values0 = ColumnType.values();
            final ColumnType[] values = Arrays.copyOfRange(values0, 0, values0.length - 2);
            final int lastIndex = values.length - 1;
            final int nextColumnTypeIndex = columnType.ordinal() + 1;
            final int newIndex;
            if (nextColumnTypeIndex <= lastIndex) {
                newIndex = nextColumnTypeIndex;
            }
            else {
                // Cycle back to the first element.
                newIndex = 0;
            }

            final ColumnType newColumnType = values[newIndex];
            jStockOptions.setBuyPortfolioColumnType(newColumnType);
            updateFooterValue();
            updateFooterLabel();
            updateStatusBar();

            if(null != buyPortfolioAdapter && JStockOptions.isShowIndividualStockDailyProfit()) {
                buyPortfolioAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A long press on the footer label opens the sort dialog.
     */
    public final class SortDialogListener implements View.OnLongClickListener {
        /**
         * Exposes the outer fragment to ColumnSortDialogListener, which receives this listener.
         */
        public final BuyPortfolioFragment fragment = BuyPortfolioFragment.this;

        /**
         * Offers six choices: the footer column, Name and Code, each descending then ascending.
         * The current sort is preselected: 0 or 1 for the footer column, 2 or 3 for Name, 4 or 5
         * for Code. No sort, or a sort on another column, selects nothing (-1). Example: footer
         * Cost with Name ascending preselects 3. Returns true so no click follows the long press.
         */
        @Override
        public final boolean onLongClick(View view) {
            final BuyPortfolioAdapter adapter = buyPortfolioAdapter;
            if (adapter != null) {
                final JStockOptions options = JStockApplication.instance.options;
                final ColumnType columnType = options.getBuyPortfolioColumnType();

                int which = -1;

                final String title = getString(R.string.sort);
                final String items[] = new String[] {
                        getString(R.string.sort_descending_template, columnType.toString()),
                        getString(R.string.sort_ascending_template, columnType.toString()),
                        getString(R.string.sort_descending_template, ColumnType.Name),
                        getString(R.string.sort_ascending_template, ColumnType.Name),
                        getString(R.string.sort_descending_template, ColumnType.Code),
                        getString(R.string.sort_ascending_template, ColumnType.Code)
                };

                final JStockOptions.SortInfo seekSortInfo = options.getBuyPortfolioSortInfo();

                if (seekSortInfo.ordinal == columnType.ordinal()) {
                    // Sort by current viewing value?
                    if (seekSortInfo.ascending) {
                        which = 1;
                    } else {
                        which = 0;
                    }
                } else {
                    if (seekSortInfo.ordinal == ColumnType.Name.ordinal()) {
                        // Sort by stock name?
                        if (seekSortInfo.ascending) {
                            which = 3;
                        } else {
                            which = 2;
                        }
                    } else if (seekSortInfo.ordinal == ColumnType.Code.ordinal()) {
                        // Sort by stock symbol?
                        if (seekSortInfo.ascending) {
                            which = 5;
                        } else {
                            which = 4;
                        }
                    }
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title).setSingleChoiceItems(items, which, new ColumnSortDialogListener(this, adapter, columnType)).create().show();
            }
            return true;
        }
    }

    /**
     * Builds the list, footer, status bar and rate widgets. Change animations are turned off on
     * the default animator before it is saved, and then the list's animator is removed. Each
     * TextSwitcher gets two TextViews with the same size, colour and typeface, and all three
     * switchers share one pair of slide animations. It also wires footer clicks, the enlarged rate
     * touch area, pull-to-refresh and the ad.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.buy_portfolio_fragment, container, false);
        emptyView = v.findViewById(android.R.id.empty);
        progressBar = v.findViewById(R.id.progress_bar);
        notFoundLinearLayout = v.findViewById(R.id.not_found_linear_layout);

        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);

        adLinearLayout = v.findViewById(R.id.ad_linear_layout);

        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // The animator stays in itemAnimator for deletes; everything else runs without animation.
        recyclerView.setItemAnimator(null);

        footerLinearLayout = v.findViewById(R.id.footer_linear_layout);

        currencyExchangeLinearLayout = v.findViewById(R.id.currency_exchange_linear_layout);
        
        GuiUtils.setTypefaceRecursive(footerLinearLayout, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(v.findViewById(R.id.not_found_linear_layout), GuiUtils.robotoLight);

        footerLabelTextView = footerLinearLayout.findViewById(R.id.footer_label_text_view);
        footerValueTextView = footerLinearLayout.findViewById(R.id.footer_value_text_view);

        statusBarTextSwitcher = v.findViewById(R.id.status_bar);
        currencyPairTextSwitcher = v.findViewById(R.id.currency_pair_text_switcher);
        currencyExchangeRateTextSwitcher = v.findViewById(R.id.currency_exchange_rate_text_switcher);
        toCurrencyTextView = v.findViewById(R.id.to_currency_text_view);

        GuiUtils.setTypefaceRecursive(toCurrencyTextView, GuiUtils.robotoRegular);

        footerLabelTextView.setOnClickListener(new ColumnCycleListener());

        footerLabelTextView.setOnLongClickListener(new SortDialogListener());

        currencyExchangeLinearLayout.setOnClickListener(new ExchangeRateClickListener());

        currencyExchangeLinearLayout.setClickable(false);

        // A plain label for now; updateFooterLabel adds a sort arrow later.
        footerLabelTextView.setText(JStockApplication.instance.options.getBuyPortfolioColumnType().toString());

        final Context context = getActivity();
        final TypedValue typedValue = new TypedValue();
        final int defaultTextViewColor;
        {
            final Resources.Theme theme = context.getTheme();
            // Status text colour from the theme; typedValue.data holds the colour value the
            // attribute resolves to.
            theme.resolveAttribute(R.attr.buyPortfolioStatusBarTextViewColor, typedValue, true);
            defaultTextViewColor = typedValue.data;
        }

        final TextView statusTextView1 = new TextView(context);
        final TextView statusTextView2 = new TextView(context);

        final TextView currencyPairTextView1 = new TextView(context);
        final TextView currencyPairTextView2 = new TextView(context);

        final TextView currencyExchangeRateTextView1 = new TextView(context);
        final TextView currencyExchangeRateTextView2 = new TextView(context);

        final Typeface typeface = GuiUtils.robotoRegular;
        GuiUtils.setTypefaceRecursive(statusTextView1, typeface);
        GuiUtils.setTypefaceRecursive(statusTextView2, typeface);
        GuiUtils.setTypefaceRecursive(currencyPairTextView1, typeface);
        GuiUtils.setTypefaceRecursive(currencyPairTextView2, typeface);
        GuiUtils.setTypefaceRecursive(currencyExchangeRateTextView1, typeface);
        GuiUtils.setTypefaceRecursive(currencyExchangeRateTextView2, typeface);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT);

        currencyPairTextView1.setLayoutParams(layoutParams);
        currencyPairTextView2.setLayoutParams(layoutParams);

        currencyExchangeRateTextView1.setLayoutParams(layoutParams);
        currencyExchangeRateTextView2.setLayoutParams(layoutParams);

        currencyPairTextView1.setGravity(Gravity.RIGHT);
        currencyPairTextView2.setGravity(Gravity.RIGHT);

        currencyExchangeRateTextView1.setGravity(Gravity.RIGHT);
        currencyExchangeRateTextView2.setGravity(Gravity.RIGHT);

        statusTextView1.setBackgroundColor(Color.TRANSPARENT);
        statusTextView2.setBackgroundColor(Color.TRANSPARENT);

        currencyPairTextView1.setBackgroundColor(Color.TRANSPARENT);
        currencyPairTextView2.setBackgroundColor(Color.TRANSPARENT);

        currencyExchangeRateTextView1.setBackgroundColor(Color.TRANSPARENT);
        currencyExchangeRateTextView2.setBackgroundColor(Color.TRANSPARENT);

        statusTextView1.setTextColor(defaultTextViewColor);
        statusTextView2.setTextColor(defaultTextViewColor);

        currencyPairTextView1.setTextColor(defaultTextViewColor);
        currencyPairTextView2.setTextColor(defaultTextViewColor);

        currencyExchangeRateTextView1.setTextColor(defaultTextViewColor);
        currencyExchangeRateTextView2.setTextColor(defaultTextViewColor);

        statusTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        currencyPairTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        currencyPairTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        currencyExchangeRateTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        currencyExchangeRateTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        final Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
        final Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_up);

        statusBarTextSwitcher.setInAnimation(in);
        statusBarTextSwitcher.setOutAnimation(out);
        // A TextSwitcher swaps between two children, so exactly two are added to each switcher.
        statusBarTextSwitcher.addView(statusTextView1);
        statusBarTextSwitcher.addView(statusTextView2);

        currencyPairTextSwitcher.setInAnimation(in);
        currencyPairTextSwitcher.setOutAnimation(out);
        currencyPairTextSwitcher.addView(currencyPairTextView1);
        currencyPairTextSwitcher.addView(currencyPairTextView2);

        currencyExchangeRateTextSwitcher.setInAnimation(in);
        currencyExchangeRateTextSwitcher.setOutAnimation(out);
        currencyExchangeRateTextSwitcher.addView(currencyExchangeRateTextView1);
        currencyExchangeRateTextSwitcher.addView(currencyExchangeRateTextView2);

        touchDelegateView = v.findViewById(R.id.touch_delegate_linear_layout);

        // Make the touch area of the currency exchange widget larger.
        final View localTextView = v.findViewById(R.id.footer_value_text_view);
        // Runs once on the first layout, when hit rectangles are known. The delegate area is the
        // bottom strip of the footer value text view, as tall as 48 dp minus the rate widget's
        // height. Example: if 48 dp were 144 px and the widget 60 px high, the strip would be 84
        // px high. A widget at least 48 dp high leaves a zero-height area.
        touchDelegateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public final void onGlobalLayout() {
                touchDelegateView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Rect buttonRect = new Rect();
                Rect localRect = new Rect();

                currencyExchangeLinearLayout.getHitRect(buttonRect);
                localTextView.getHitRect(localRect);

                final int minHeight = GuiUtils.dpToPx(48.0F);
                localRect.top = localRect.bottom - Math.max(minHeight - buttonRect.height(), 0);
                touchDelegate = new TouchDelegate(localRect, currencyExchangeLinearLayout);

                // The delegate is attached only while the widget is clickable, which is while
                // rates are shown; otherwise updateCurrencyExchange attaches it later.
                if (currencyExchangeLinearLayout.isClickable()) {
                    touchDelegateView.setTouchDelegate(touchDelegate);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh asks the activity for a refresh and logs an analytics
                        // event.
                        final Activity activity = getActivity();
                        if (activity instanceof JStockFragmentActivity) {
                            ((JStockFragmentActivity)activity).refresh(true);
                        }
                        GuiUtils.logAnalyticsEvent("BuyPortfolioFragment", "onRefresh", null);
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeColors(pullToRefreshColor);
        // Set the offset such that it starts below the floating tabs.
        final SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
        // The spinner ends below the floating tabs, at the tab layout height.
        final int progressViewEnd = getResources().getDimensionPixelOffset(R.dimen.default_tab_layout_height);
        refreshLayout.setProgressViewOffset(false, 0, progressViewEnd);

        // With ads off, an existing ad view is removed and destroyed. With ads on and none loaded,
        // the ad loads asynchronously. If the fragment has been destroyed by the time it arrives,
        // the new view is destroyed rather than attached.
        if (!AdManager.isAdEnabled()) {
            if (adView != null) {
                if (adLinearLayout != null) {
                    adLinearLayout.removeView(adView);
                }
                adView.destroy();
                adView = null;
            }
        } else {
            if (adLinearLayout != null && adView == null) {
                AdManager.loadAd(getActivity(), loadedAdView -> {
                    if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        loadedAdView.destroy();
                        return;
                    }
                    adView = loadedAdView;
                    adLinearLayout.addView(adView);
                });
            }
        }

        return v;
    }

    /**
     * Picks the status bar message. Without prices it shows a connection state. With prices, the
     * Profit column shows the day's profit over all held codes, and ProfitPercentage shows it as a
     * percentage of the previous day's value, both in the local currency and passed with restart
     * true so the text animates in. Other columns, or too few quotes, show the last update time.
     */
    public final void updateStatusBar() {
        if (!isAdded()) return;

        final long stockPricesTimestamp;
        final Portfolio currentPortfolio = portfolio;
        if (currentPortfolio != null) {
            stockPricesTimestamp = currentPortfolio.realTimeInfo.stockPricesTimestamp;
        }
        else {
            stockPricesTimestamp = 0;
        }

        if (stockPricesTimestamp != 0) {
            final ColumnType columnType = JStockApplication.instance.options.getBuyPortfolioColumnType();

            SpannableStringBuilder builder = null;
            if (columnType == ColumnType.Profit) {
                final Portfolio _portfolio0 = portfolio;
                if (_portfolio0 != null) {
                    final Map rowsByCodeMap = _portfolio0.rowsByCode;
                    // Needs at least as many change prices as held codes. This compares only
                    // counts, and codes still without a change are skipped in the loop.
                    if (!rowsByCodeMap.isEmpty() && rowsByCodeMap.size() <= _portfolio0.realTimeInfo.changePrices.size()) {

                        double totalDailyProfit = 0.0;
                        boolean estimated = false;
                        // In order to get the conversion rate to local currency.
                        final Currency currency = PortfolioUtils.getLocalCurrency(country);
                        final Iterator iterator = rowsByCodeMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            final Object o = iterator.next();
                            final Map.Entry entry = (Map.Entry)o;
                            final Code code = (Code)entry.getKey();
                            final PortfolioRow portfolioRow = (PortfolioRow)entry.getValue();
                            final Double change = _portfolio0.realTimeInfo.changePrices.get(code);
                            if (change == null) {
                                continue;
                            }
                            // Example: 100 shares with a change of +0.05 at rate 1.0 add +5.00 to
                            // the day's profit.
                            final double _totalDailyProfitValue = portfolioRow.getQuantity() * change;
                            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, currency, code);
                            totalDailyProfit += _totalDailyProfitValue * exchangeRate.rate;
                            estimated |= exchangeRate.estimated;
                        }
                        final JStockOptions options = JStockApplication.instance.options;
                        final String profitAsString = PriceFormatter.formatPriceForCountry(country, options.getDecimalPlace(country), true, options.isCurrencyExchangeEnable(country) && estimated, totalDailyProfit).toString();
                        final SpannableString spannableString = new SpannableString(profitAsString);
                        spannableString.setSpan(new ForegroundColorSpan(getProfitColor(totalDailyProfit)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder = new SpannableStringBuilder(getString(R.string.buy_portfolio_daily_profit));
                        builder.append(spannableString);
                    }
                }
                if (builder != null) {
                    statusBarUpdaterFragment.updateStatus(builder, true);
                } else {
                    statusBarUpdaterFragment.updateStatus(getLastUpdateString(stockPricesTimestamp), false);
                }
            } else if (columnType == ColumnType.ProfitPercentage) {
                // Case : Stock ABC, holds 2 shares at 20 dollar each. So, total : 40 dollars.
                //
                // Pure profit : ((25 - 20) * 2 = 10 dollars.
                // Current value:           25 * 2 = 50 dollars.
                //
                // Profit % = Pure profit / (Current value - Pure profit) * 100%
                //
                // = 10 dollars / (50 dollars - 10 dollars) * 100%
                // = 25%
                final Portfolio _portfolio0 = portfolio;
                if (_portfolio0 != null) {
                    final Map rowsByCodeMap = _portfolio0.rowsByCode;
                    final int rowsByCodeMapSize;
                    // Both the change map and the price map must have at least as many entries as
                    // there are held codes.
                    if (!rowsByCodeMap.isEmpty() && (rowsByCodeMapSize = rowsByCodeMap.size()) <= _portfolio0.realTimeInfo.changePrices.size() &&
                            rowsByCodeMapSize <= _portfolio0.realTimeInfo.stockPrices.size()) {
                        double totalPreviousValue = 0.0;
                        double totalDailyProfit = 0.0;
                        // In order to get the conversion rate to local currency.
                        final Currency currency = PortfolioUtils.getLocalCurrency(country);
                        final Iterator iterator = rowsByCodeMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            final Object o = iterator.next();
                            final Map.Entry entry = (Map.Entry)o;
                            final Code code = (Code)entry.getKey();
                            final PortfolioRow portfolioRow = (PortfolioRow)entry.getValue();
                            final Double change = _portfolio0.realTimeInfo.changePrices.get(code);
                            final Double stockPrice = _portfolio0.realTimeInfo.stockPrices.get(code);
                            if (change == null || stockPrice == null) {
                                continue;
                            }
                            // The previous price is the current price minus the change. Example
                            // with two codes: 10 shares at 12 with change +2, and 5 shares at 8
                            // with change -1, give a profit of 20 - 5 = 15. The previous value is
                            // 100 + 45 = 145, so the result is about 10.34%.
                            final double previousPrice = stockPrice - change;
                            final ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(portfolio.realTimeInfo, currency, code);
                            totalDailyProfit += portfolioRow.getQuantity() * change * exchangeRate.rate;
                            totalPreviousValue += portfolioRow.getQuantity() * previousPrice * exchangeRate.rate;
                        }
                        // Handle division by zero case.
                        final double profitPercentage = PortfolioUtils.isNonZero(totalPreviousValue) ? (totalDailyProfit / totalPreviousValue * 100.0) : 0.0;
                        final String profitAsString = PortfolioUtils.formatPercentage(profitPercentage, true, true);
                        final SpannableString spannableString = new SpannableString(profitAsString);
                        spannableString.setSpan(new ForegroundColorSpan(getProfitPercentageColor(profitPercentage)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder = new SpannableStringBuilder(getString(R.string.buy_portfolio_daily_profit));
                        builder.append(spannableString);
                    }
                }
                if (builder != null) {
                    statusBarUpdaterFragment.updateStatus(builder, true);
                } else {
                    statusBarUpdaterFragment.updateStatus(getLastUpdateString(stockPricesTimestamp), false);
                }
            } else {
                statusBarUpdaterFragment.updateStatus(getLastUpdateString(stockPricesTimestamp), false);
            }
        }
        else {
            final String header;
            if (NetworkUtils.isConnected(JStockApplication.instance)) {
                if (currentPortfolio == null || currentPortfolio.rows.isEmpty()) {
                    header = getString(R.string.connected);
                }
                else {
                    header = getString(R.string.connecting);
                }
            }
            else {
                header = getString(R.string.no_connection);
            }
            statusBarUpdaterFragment.showStatusError(header);
        }
    }

    /**
     * Once the activity exists, the status bar and rate widget are filled from whatever portfolio
     * onCreate found.
     */
    @Override
    @SuppressLint("NewApi")
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateStatusBar();
        updateCurrencyExchangeOnUiThread();
    }

    /**
     * Saves only the position of the opened row.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(SELECTED_TRANSACTION_SUMMARY_INDEX, selectedTransactionSummaryIndex);
    }

    /**
     * Reads the theme colours, the country and any pending detail request, then finds or creates
     * the status updater. The detail request is removed from the arguments after reading, so it is
     * not read again when the fragment is recreated. Removing it also keeps it out of the intent
     * that onItemClicked builds from the same arguments.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getActivity();
        final TypedValue typedValue = new TypedValue();

        {
            final Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.buyPortfolioFooterTextViewColor, typedValue, true);
            footerTextViewColor = typedValue.data;

            theme.resolveAttribute(R.attr.buyPortfolioFooterPositiveTextViewColor, typedValue, true);
            footerPositiveTextViewColor = typedValue.data;

            theme.resolveAttribute(R.attr.buyPortfolioFooterNegativeTextViewColor, typedValue, true);
            footerNegativeTextViewColor = typedValue.data;

            theme.resolveAttribute(R.attr.actionModeStatusBarColor, typedValue, true);
            actionModeStatusBarColor = typedValue.data;

            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            colorPrimaryDark = typedValue.data;

            theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
            snackbarActionTextColor = typedValue.data;

            theme.resolveAttribute(R.attr.pullToRefreshColor, typedValue, true);
            pullToRefreshColor = typedValue.data;
        }

        country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");

        detailedBuyStockInfo = getArguments().getParcelable("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO");
        getArguments().remove("INTENT_EXTRA_DETAILED_BUY_STOCK_INFO");

        if (savedInstanceState != null) {
            selectedTransactionSummaryIndex = savedInstanceState.getInt(SELECTED_TRANSACTION_SUMMARY_INDEX);
        }

        // Find the retained fragment on activity restarts
        final FragmentManager fm = getParentFragmentManager();

        // The updater is looked up by tag first, so an instance kept by the fragment manager is
        // reused. A new one targets this fragment and is added with commitAllowingStateLoss, which
        // does not throw if state was already saved.
        statusBarUpdaterFragment = (StatusBarUpdaterFragment) fm.findFragmentByTag("STATUS_BAR_UPDATER_FRAGMENT");
        // Not yet created?
        if (statusBarUpdaterFragment == null) {
            statusBarUpdaterFragment = new StatusBarUpdaterFragment();
            statusBarUpdaterFragment.setTargetFragment(this, 0);

            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(statusBarUpdaterFragment, "STATUS_BAR_UPDATER_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        }

        // portfolio stays null while the manager is not available; onResume tries again.
        final PortfolioFragmentBase portfolioFragmentBase = JStockApplication.instance.portfolioManager;
        portfolioManager = portfolioFragmentBase;
        if(portfolioManager == null) {
            return;
        }

        portfolio = portfolioManager.buyPortfolio;
    }

    @Override
    public final void onDestroy() {
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    /**
     * Changes only the list's top padding.
     */
    @Override
    public final void setVisibleOffset(int top) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), top, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    /**
     * Caller is required to invoke this method from GUI thread.
     */
    public final void updateEmptyView() {
        // Changes visibility only when it disagrees with the data: all rows gone while the empty
        // view is hidden, or rows present while it is shown. When the list is empty and the empty
        // view is already shown, the progress bar is simply swapped for the not-found layout.
        if (buyPortfolioAdapter == null) {
            return;
        }

        final boolean isAllDeleted = buyPortfolioAdapter.buyPortfolio.rows.isEmpty();
        final boolean isEmptyViewVisible = emptyView.getVisibility() == View.VISIBLE;
        if (isAllDeleted) {
            if (isEmptyViewVisible) {
                if(progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    notFoundLinearLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (!isEmptyViewVisible) {
            return;
        }

        // Delay the visibility change until the pending layout is done.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Rows are checked again inside the posted task, since they may have changed
                // before it runs.
                if (buyPortfolioAdapter.buyPortfolio.rows.isEmpty()) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    notFoundLinearLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void shutdown()
    {
        // Do nothing.
    }

    @Override
    public final void clearResults()
    {
        // Do nothing.
    }
}
