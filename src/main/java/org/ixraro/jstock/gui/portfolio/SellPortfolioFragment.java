/*
 * Shows the rows of a sell portfolio in a RecyclerView, with a footer total, sorting, multi-select
 * deletion with undo, and a detail screen per row. The shared PortfolioDetail comes from
 * JStockApplication.instance.portfolioManager and is picked up in onCreate, onResume,
 * reloadPortfolio and onPortfolioUpdate. setupAdapter can only run once onCreateView has set
 * recyclerView; until then addSell queues entries in pendingSells, which setupAdapter replays.
 * Opening a row stores selectedSummaryIndex and starts the detail activity with request code 7;
 * onActivityResult sets transactionChanged, and the next onResume uses both to drop an emptied row
 * or to scroll to and refresh the changed one. The footer column and the sort order live in
 * JStockOptions, so they are shared through the application rather than held by the fragment.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.Menu;
import androidx.appcompat.view.ActionMode;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;

import ads.AdManager;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

/**
 * Serves as the portfolio listener (onPortfolioUpdate), as the row callback target passed to the
 * adapter (onItemClicked, onSelectionChanged), and as a scrollable view whose scroll listener and
 * top padding a host can set.
 */
public class SellPortfolioFragment extends Fragment implements PortfolioListener, WatchlistRowCallbacks, ScrollableView {

    /**
     * Null until setupAdapter runs. addSell, onResume, reloadPortfolio, onPortfolioUpdate and the
     * footer listeners check for null, but updateEmptyState, applySortInfo and
     * updateSelectionTitle use it directly, so they must only run after setupAdapter.
     */
    public SellPortfolioAdapter adapter = null;

    /**
     * Read from the fragment arguments in onCreate; it drives the currency, decimal places and
     * colour reversal in the footer and is passed on to the adapter.
     */
    public Country country;
    /**
     * Non-null only while multi-select is active: set in onSelectionChanged and cleared in
     * onDestroyActionMode. onItemClicked checks it to choose between opening the detail screen and
     * updating the selection title.
     */
    public ActionMode actionMode = null;

    // If the transaction summary page shown, plus a changed to transaction occur, we will play
    // back the changes, and mark this member as -1.
    public int selectedSummaryIndex = -1;

    /**
     * Set by onActivityResult for request code 7, read by onResume to decide whether to scroll to
     * the edited row, then reset there.
     */
    public boolean transactionChanged = false;

    /**
     * Destroyed and cleared in onCreateView when ads are disabled, and again in onDestroy.
     */
    public AdView adView = null;
    public LinearLayout adLayout = null;

    /**
     * Sells that arrive through addSell before the adapter exists; setupAdapter replays them in
     * arrival order and then clears the list.
     */
    public final ArrayList<PortfolioEntry> pendingSells = new ArrayList<>();
    public LinearLayout notFoundLayout;
    public View emptyView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * The RecyclerView's original animator, saved before the view's animator is set to null.
     * onActionItemClicked puts it back so that only deletions animate; addSell and the default
     * sort set it to null again.
     */
    public RecyclerView.ItemAnimator itemAnimator;

    /**
     * The most recent undo snackbar created by showUndoSnackbar.
     */
    public Snackbar snackbar;

    public TextView footerLabel;
    public TextView footerValue;
    /**
     * Theme colours resolved in onCreate. positiveTextColor and negativeTextColor are chosen by
     * the sign of the profit and swapped when CountryUtils.useReversedColors is true for the
     * country.
     */
    public int footerTextColor;
    public int positiveTextColor;
    public int negativeTextColor;

    /**
     * Applied to the status bar when the action mode is created; primaryDarkColor puts it back
     * when the action mode is destroyed.
     */
    public int actionModeStatusBarColor;
    public int primaryDarkColor;

    public int snackbarActionColor;

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void shutdown() {

    }

    /**
     * The footer columns. The Parcelable form is the constant's name, so renaming a constant
     * breaks restoring an older parcel. The ordinals are shared with
     * JStockOptions.SortInfo.ordinal, and the footer click cycle assumes the first four constants
     * are the numeric columns, with Name and Code last.
     */
    public enum ColumnType implements Parcelable {
        Value(R.string.sell_portfolio_value),
        Cost(R.string.sell_portfolio_cost),
        Profit(R.string.sell_portfolio_profit),
        ProfitPercentage(R.string.sell_portfolio_profit_percentage),
        Name(R.string.watchlist_name),
        Code(R.string.watchlist_code);

        ColumnType(int string) {
            this.string = string;
        }

        @Override
        public String toString() {
            // Resolves the label through the application instance, so the text follows the current
            // locale; it is used for the footer label and inside the sort dialog strings.
            return JStockApplication.instance.getString(string);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the name is written; createFromParcel rebuilds the constant with valueOf, which
            // throws IllegalArgumentException for a name that no longer exists.
            out.writeString(name());
        }

        public static final Parcelable.Creator<ColumnType> CREATOR = new Parcelable.Creator<ColumnType>() {

            @Override
            public ColumnType createFromParcel(Parcel in) {
                return ColumnType.valueOf(in.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }

        };

        /**
         * String resource id for the display label.
         */
        private final int string;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7 is the request code that onItemClicked passes to startActivityForResult; other codes
        // go to the superclass untouched.
        if (requestCode != 7) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Any other result, including cancel, clears the flag so onResume does not scroll to or refresh
        // a row.
        if (resultCode == Activity.RESULT_OK) {
            transactionChanged = true;
        } else {
            transactionChanged = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getActivity();
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // One TypedValue is reused: each resolveAttribute call overwrites it, so its data must be
        // copied to a field before the next call.
        theme.resolveAttribute(R.attr.sellPortfolioFooterTextViewColor, typedValue, true);
        footerTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.sellPortfolioFooterPositiveTextViewColor, typedValue, true);
        positiveTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.sellPortfolioFooterNegativeTextViewColor, typedValue, true);
        negativeTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.actionModeStatusBarColor, typedValue, true);
        actionModeStatusBarColor = typedValue.data;

        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        primaryDarkColor = typedValue.data;

        theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        snackbarActionColor = typedValue.data;

        Bundle extras = getArguments();

        // The arguments bundle is required; a null bundle throws here. The same bundle is
        // forwarded to the detail activity in onItemClicked.
        country = extras.getParcelable("INTENT_EXTRA_COUNTRY");

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            selectedSummaryIndex = savedInstanceState.getInt("SELECTED_TRANSACTION_SUMMARY_INDEX_KEY");
        }

        PortfolioFragmentBase portfolioFragmentBase = JStockApplication.instance.portfolioManager;
        // Without a portfolio manager, sellPortfolio stays null until onResume, reloadPortfolio or
        // onPortfolioUpdate supplies it.
        if (portfolioFragmentBase == null) {
            return;
        }
        sellPortfolio = portfolioFragmentBase.sellPortfolio;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads, so an open detail screen can still be
        // matched to its row after the fragment is recreated.
        outState.putInt("SELECTED_TRANSACTION_SUMMARY_INDEX_KEY", selectedSummaryIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sell_portfolio_fragment, container, false);

        this.emptyView = rootView.findViewById(android.R.id.empty);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.notFoundLayout = rootView.findViewById(R.id.not_found_linear_layout);
        this.adLayout = rootView.findViewById(R.id.ad_linear_layout);

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.itemAnimator = this.recyclerView.getItemAnimator();
        // Change animations are turned off on the saved animator, so that when it is restored for
        // deletions, item-changed notifications do not animate.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Animations are only turned on for deletions.
        this.recyclerView.setItemAnimator(null);

        {
            // The footer and the not-found layout both get the Roboto Light typeface, applied to
            // every child view.
            View view = rootView.findViewById(R.id.footer_linear_layout);
            Typeface typeface = GuiUtils.robotoLight;
            GuiUtils.setTypefaceRecursive(view, typeface);

            view = rootView.findViewById(R.id.not_found_linear_layout);
            GuiUtils.setTypefaceRecursive(view, typeface);

            this.footerLabel = rootView.findViewById(R.id.footer_label_text_view);
            this.footerValue = rootView.findViewById(R.id.footer_value_text_view);

            this.footerLabel.setOnClickListener(new FooterLabelClickListener());
            this.footerLabel.setOnLongClickListener(new FooterLabelLongClickListener());

            final JStockOptions jStockOptions = JStockApplication.instance.options;

            // The initial label is the plain column name; the arrow for the sort direction is
            // added later by updateSortLabel through applySortInfo.
            this.footerLabel.setText(jStockOptions.getSellPortfolioColumnType().toString());
        }

        // When ads are disabled, any existing AdView is removed from its layout and destroyed.
        // When they are enabled and no AdView exists yet, only AdManager.initialize is called,
        // with a no-op callback.
        if (!AdManager.isAdEnabled()) {
            // Remove advertisement from UI.
            if (this.adView != null) {
                if (this.adLayout != null) {
                    this.adLayout.removeView(this.adView);
                }
                this.adView.destroy();
                this.adView = null;
            }
        } else {
            if (this.adLayout != null && this.adView == null) {
                AdManager.initialize(() -> { });
            }
        }

        return rootView;
    }

    @Override
    public void onPortfolioUpdate(PortfolioDetail portfolioDetail) {
        // setupAdapter needs recyclerView, which exists only after onCreateView; without a view
        // the call is skipped, and onResume or reloadPortfolio builds the adapter later.
        this.sellPortfolio = portfolioDetail;

        // The adapter is built here only once the view exists.
        if (this.adapter == null) {
            // adapter may not created instantly. If that happpened, try to create adapter here.
            if (getView() != null) {
                setupAdapter();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The AdView is destroyed before super.onDestroy and the reference cleared, so the later
        // null check in onCreateView sees no stale view.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        PortfolioFragmentBase portfolioFragmentBase = JStockApplication.instance.portfolioManager;
        if (portfolioFragmentBase == null) {
            // Returning here leaves transactionChanged and selectedSummaryIndex untouched, so they
            // are still handled on a later resume.
            return;
        }
        this.sellPortfolio = portfolioFragmentBase.sellPortfolio;

        if (this.sellPortfolio != null) {
            if (adapter != null) {
                Code affectedCode = null;
                // Handles the return from the detail screen opened by onItemClicked. If every
                // transaction of the row was removed there, the row is dropped. If the screen
                // reported RESULT_OK, the row's code is kept so it can be found again after
                // re-sorting.
                if (selectedSummaryIndex >= 0) {
                    final PortfolioRow transactions = adapter.getGroup(selectedSummaryIndex);
                    if (transactions.isEmpty()) {
                        adapter.removeGroup(selectedSummaryIndex);
                    } else if (this.transactionChanged) {
                        affectedCode = transactions.get(0).transaction.stockInfo.code;
                    }
                    selectedSummaryIndex = -1;
                }
                adapter.notifyDataSetChanged();
                // The sort runs after the full refresh because edits may have changed the sort
                // key; false skips the default-order fallback used when no sort column is set.
                applySortInfo(false);
                if (affectedCode != null) {
                    // The index is looked up after sorting because the row may have moved; for
                    // example, an edited row that now sorts third gives index 2.
                    // DelayedRefreshRunnable is posted with that index so it runs after the
                    // pending scroll.
                    final int index = indexOfCode(affectedCode);
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    recyclerView.post(new DelayedRefreshRunnable(this, index));
                }
                updateFooter();
                updateEmptyState();
            } else {
                setupAdapter();
            }
        }
        // Cleared whether or not an adapter existed, so a later resume without a new result does
        // not act on an old flag.
        transactionChanged = false;
    }

    @Override
    public void clearResults() {
        // Do nothing.
    }

    @Override
    public void onItemClicked(int position) {
        if (actionMode == null) {
            PortfolioRow transactions = this.adapter.getGroup(position);
            if (transactions == null) {
                return;
            }

            // Stored so onResume can check this row when the detail screen returns.
            this.selectedSummaryIndex = position;

            final JStockApplication instance = JStockApplication.instance;
            // The row and the whole sell portfolio are registered with the application under long
            // ids. Only these ids are placed in the Intent, not the objects themselves.
            final long transactionSummaryId = instance.addObject(transactions);
            final long sellPortfolioId = instance.addObject(this.sellPortfolio);

            final Intent intent = new Intent(getActivity(), DetailedSellPortfolioFragmentActivity.class);
            // Forwards this fragment's arguments, including the country, to the detail activity.
            intent.putExtras(getArguments());
            intent.putExtra("INTENT_EXTRA_TRANSACTION_SUMMARY_ID", transactionSummaryId);
            intent.putExtra("INTENT_EXTRA_SELL_ARRAY_ID", sellPortfolioId);

            startActivityForResult(intent, 7);
        } else {
            // While an action mode is active, a click only refreshes the selection count in the
            // action mode title.
            updateSelectionTitle();
        }
    }

    @Override
    public void onSelectionChanged() {
        // The first selection starts the action mode and turns on selection in the adapter. Every
        // change then updates the title, and updateSelectionTitle finishes the mode when the count
        // drops to zero.
        if (actionMode == null) {
            final AppCompatActivity activity = (AppCompatActivity)getActivity();
            actionMode = activity.startSupportActionMode(new SellActionModeCallback());
            SellPortfolioFragment.this.adapter.selectionEnabled = true;
        }
        updateSelectionTitle();
    }

    @Override
    public void addScrollListener(AutoHideScrollListener scrollListener) {
        if (recyclerView == null) {
            return;
        }

        // Every earlier scroll listener is removed, so at most one listener added here stays
        // attached; passing null just clears them.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }

        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void setVisibleOffset(int offset) {
        // Only the top padding changes; the left, right and bottom padding are carried over.
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                offset,
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom()
        );
    }

    @Override
    public int getVisibleOffset() {
        // Returns the current vertical scroll offset, not the padding set by setVisibleOffset.
        return this.recyclerView.computeVerticalScrollOffset();
    }

    /**
     * The message is built from the given string template and arguments and shown on the
     * activity's R.id.content view. The undo action receives the removed rows together with their
     * original indices, and the snackbar is stored on the fragment.
     */
    public static void showUndoSnackbar(SellPortfolioFragment fragment, final ArrayList<DeletedSell> deletedSells, int template, Object[] formatArgs) {
        String message = fragment.getString(template, formatArgs);
        View parent = fragment.getActivity().findViewById(R.id.content);
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(fragment.snackbarActionColor);

        snackbar.setAction(R.string.undo, new UndoDeleteClickListener(fragment, deletedSells));
        snackbar.show();
        fragment.snackbar = snackbar;
    }

    /**
     * Adds a sell to the sell portfolio.
     */
    public final void addSell(PortfolioEntry entry, boolean refreshList) {
        if (this.adapter == null) {
            // We are not yet ready to handle sells. Lets add them to pending list.
            this.pendingSells.add(entry);
            return;
        }

        PortfolioRow transactions = null;
        // Each row must be non-empty, because get(0) is read to compare codes.
        for (PortfolioRow tmp : this.sellPortfolio.rows) {
            if (tmp.get(0).transaction.stockInfo.code.equals(entry.transaction.stockInfo.code)) {
                transactions = tmp;
                transactions.add(entry);
                break;
            }
        }

        final boolean newRow = (transactions == null);
        if (newRow) {
            transactions = new PortfolioRow();
            transactions.add(entry);
            this.sellPortfolio.rows.add(transactions);
            this.sellPortfolio.rowsByCode.put(entry.transaction.stockInfo.code, transactions);
        }

        this.sellPortfolio.dirty = true;
        // Sorting happens before the position is looked up, so the notification targets the row's
        // final place.
        applySortInfo(false);

        updateEmptyState();

        // For example, a new code that sorts into third place gives position 2, and
        // notifyItemInserted(2) is sent.
        int position = indexOfCode(entry.transaction.stockInfo.code);
        // The animator is removed so that the insert or change shows without animation.
        this.recyclerView.setItemAnimator(null);
        if (newRow) {
            this.adapter.notifyItemInserted(position);
        } else {
            this.adapter.notifyItemChanged(position);
        }
        // setupAdapter passes true only for the last queued sell, so a batch scrolls and refreshes
        // once, at its final entry.
        if (refreshList) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
            this.recyclerView.post(new DelayedRefreshRunnable(this, position));
        }
        updateFooter();
    }

    public final void reloadPortfolio() {
        PortfolioFragmentBase portfolioFragmentBase = JStockApplication.instance.portfolioManager;
        if (portfolioFragmentBase == null) {
            return;
        }
        this.sellPortfolio = portfolioFragmentBase.sellPortfolio;

        // When no adapter exists and there is no view yet, nothing happens here; the adapter is
        // built later by onResume or onPortfolioUpdate.
        if (this.sellPortfolio != null) {
            // The adapter is created only when none exists and the view exists; otherwise the
            // existing adapter is refreshed and the footer recomputed.
            if (this.adapter == null) {
                if (getView() != null) {
                    setupAdapter();
                }
            } else {
                this.adapter.notifyDataSetChanged();
                updateFooter();
            }
        }
    }

    /**
     * UpdateEmptyViewRunnable is posted only when the empty state and the empty view's visibility
     * disagree. When the list is empty and the empty view is already showing, the progress bar is
     * swapped for the not-found layout once, with nothing posted.
     */
    public final void updateEmptyState() {
        final boolean empty = this.adapter.portfolio.rows.isEmpty();
        final int visibility = this.emptyView.getVisibility();
        if (empty) {
            if (visibility == View.VISIBLE) {
                if (this.progressBar.getVisibility() != View.GONE) {
                    this.progressBar.setVisibility(View.GONE);
                    this.notFoundLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (visibility != View.VISIBLE) {
            return;
        }
        this.recyclerView.post(new UpdateEmptyViewRunnable(this));
    }

    public final void updateSelectionTitle() {
        final SparseBooleanArray s = adapter.selectedPositions;

        // The count is the number of keys in the adapter's selectedPositions. actionMode must be
        // non-null here; both callers only reach this while a mode is active or has just been
        // started.
        final int selectedCount = s.size();
        if (selectedCount <= 0) {
            // finish triggers onDestroyActionMode, which clears the selection and restores the
            // status bar colour.
            actionMode.finish();
            adapter.selectionEnabled = false;
        } else {
            String title = getString(R.string.selected_template, selectedCount);
            actionMode.setTitle(title);
        }
    }

    /**
     * The sell portfolio shown by this fragment. It stays null until a portfolio manager exists,
     * and indexOfCode, addSell and the total methods assume it is set.
     */
    public PortfolioDetail sellPortfolio = null;

    /**
     * A linear scan that compares each row's first transaction code; it returns -1 when no row
     * holds the code.
     */
    public final int indexOfCode(Code code) {
        int idx = 0;
        for(PortfolioRow transactions: this.sellPortfolio.rows) {
            if(transactions.get(0).transaction.stockInfo.code.equals(code)) {
                return idx;
            }
            idx++;
        }

        return -1;
    }

    /**
     * Converts each row's total value to the given currency and sums the results; the estimated
     * flag is set if any row's exchange rate was estimated. ExchangeRate is reused as an (amount,
     * estimated) pair. Example: 100 at rate 1.0 plus 50 at an estimated rate 4.0 gives (300.0,
     * true); no rows gives (0.0, false).
     */
    public final ExchangeRate computeTotalValue(Currency currency) {
        double totalValue = 0.0;
        boolean exchanged = false;
        for (PortfolioRow transactions : this.sellPortfolio.rows) {
            Code code = transactions.get(0).transaction.stockInfo.code;

            ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(this.sellPortfolio.realTimeInfo, currency, code);
            totalValue += PortfolioUtils.getTotalValue(transactions) * exchangeRate.rate;
            exchanged |= exchangeRate.estimated;
        }

        return new ExchangeRate(totalValue, exchanged);
    }

    /**
     * Same as computeTotalValue, but sums each row's total cost converted with its exchange rate.
     */
    public final ExchangeRate computeTotalCost(Currency currency) {
        double totalCost = 0.0;
        boolean exchanged = false;
        for (PortfolioRow transactions : this.sellPortfolio.rows) {
            Code code = transactions.get(0).transaction.stockInfo.code;

            ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(this.sellPortfolio.realTimeInfo, currency, code);
            totalCost += PortfolioUtils.getTotalCost(transactions) * exchangeRate.rate;
            exchanged |= exchangeRate.estimated;
        }

        return new ExchangeRate(totalCost, exchanged);
    }

    public final void setupAdapter() {
        this.adapter = new SellPortfolioAdapter(getActivity(), this.country, this.sellPortfolio, this.recyclerView, this);

        // selectedSummaryIndex may contains value, even if the portfolio is currently empty. Just
        // in case, we update selectedSummaryIndex based on isEmpty method.
        if (this.selectedSummaryIndex >= 0) {
            final PortfolioRow transactions = this.adapter.getGroup(this.selectedSummaryIndex);
            if (transactions.isEmpty()) {
                this.adapter.removeGroup(this.selectedSummaryIndex);
            }
            this.selectedSummaryIndex = -1;
        }

        this.recyclerView.setAdapter(this.adapter);
        updateEmptyState();

        // Each replayed addSell sorts and updates the footer itself, so the else branch's work is
        // not repeated. The default-order fallback of applySortInfo(true) is therefore not used
        // when sells were pending.
        if (!this.pendingSells.isEmpty()) {
            final int size = this.pendingSells.size();
            for (int i = 0; i < size; ++i) {
                boolean lastTransaction = (i == (size - 1));
                addSell(this.pendingSells.get(i), lastTransaction);
            }
            this.pendingSells.clear();
        } else {
            applySortInfo(true);
            updateFooter();
        }
    }

    public final void updateSortLabel() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;

        String column = jStockOptions.getSellPortfolioColumnType().toString();
        final JStockOptions.SortInfo sortInfo = jStockOptions.getSellPortfolioSortInfo();
        final ColumnType _columnType = jStockOptions.getSellPortfolioColumnType();
        // The arrow is shown only when the sort column is the column shown in the footer; sorting
        // by Name or Code leaves a plain label.
        if (sortInfo.ordinal == _columnType.ordinal()) {
            if (sortInfo.ascending) {
                String arrow = getString(R.string.arrow_upwards);
                footerLabel.setText(arrow + " " + column);
            } else {
                String arrow = getString(R.string.arrow_downwards);
                footerLabel.setText(arrow + " " + column);
            }
        } else {
            footerLabel.setText(column);
        }
    }

    public final void updateFooter() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        SpannableString footer = null;

        // Value and Cost show a formatted total. Profit shows value minus cost, coloured by sign.
        // ProfitPercentage shows plain percentage text. Name and Code clear the footer.
        switch (jStockOptions.getSellPortfolioColumnType()) {
            case Value:
            case Cost:
            {
                final Currency currency = PortfolioUtils.getCurrency(this.country);
                final ExchangeRate exchangeRate;
                if (jStockOptions.getSellPortfolioColumnType() == ColumnType.Value) {
                    exchangeRate = computeTotalValue(currency);
                } else {
                    exchangeRate = computeTotalCost(currency);
                }

                footer = PriceFormatter.formatPriceForCountry(
                        this.country,
                        jStockOptions.getDecimalPlace(this.country),
                        false,
                        jStockOptions.isCurrencyExchangeEnable(this.country) && exchangeRate.estimated,
                        exchangeRate.rate
                );

                footerValue.setTextColor(footerTextColor);
            }
            break;
            case Profit:
            {
                final Currency currency = PortfolioUtils.getCurrency(this.country);

                // Profit is total value minus total cost, each converted to the country's
                // currency; the result is marked exchanged if either total was converted.
                ExchangeRate exchangeRate = computeTotalValue(currency);
                boolean exchanged = exchangeRate.estimated;
                double valueOfColumn = exchangeRate.rate;
                final ExchangeRate valueOfColumn2 = computeTotalCost(currency);
                exchanged = exchanged || valueOfColumn2.estimated;
                valueOfColumn -= valueOfColumn2.rate;

                footer = PriceFormatter.formatPriceForCountry(
                        this.country,
                        jStockOptions.getDecimalPlace(this.country),
                        true,
                        jStockOptions.isCurrencyExchangeEnable(this.country) && exchanged,
                        valueOfColumn
                );

                // Example: value 120 and cost 100 give 20.0, shown in positiveTextColor, or
                // negativeTextColor when the country uses reversed colours; exactly 0.0 keeps the
                // neutral footer colour.
                if (valueOfColumn > 0.0) {
                    footerValue.setTextColor(
                            CountryUtils.useReversedColors(this.country) ?
                                    negativeTextColor : positiveTextColor
                    );
                } else if (valueOfColumn < 0.0) {
                    footerValue.setTextColor(
                            CountryUtils.useReversedColors(this.country) ?
                                    positiveTextColor : negativeTextColor
                    );
                } else {
                    footerValue.setTextColor(footerTextColor);
                }
            }
            break;
            case ProfitPercentage:
            {
                final Currency currency = PortfolioUtils.getCurrency(this.country);

                ExchangeRate exchangeRate = computeTotalValue(currency);
                double valueOfColumn = exchangeRate.rate;

                final ExchangeRate tmp = computeTotalCost(currency);
                // The difference is taken relative to total cost: value 110 and cost 100 give
                // 10.0. A total cost of 0.0 yields 0.0 instead of an infinite or NaN percentage.
                valueOfColumn -= tmp.rate;

                if (tmp.rate == 0.0) {
                    valueOfColumn = 0.0;
                } else {
                    valueOfColumn = valueOfColumn / tmp.rate * 100.0;
                }

                final String text = PortfolioUtils.formatPercentage(valueOfColumn, true, true);

                if (valueOfColumn > 0.0) {
                    footerValue.setTextColor(
                            CountryUtils.useReversedColors(this.country) ?
                                    negativeTextColor : positiveTextColor
                    );
                } else if (valueOfColumn < 0.0) {
                    footerValue.setTextColor(
                            CountryUtils.useReversedColors(this.country) ?
                                    positiveTextColor : negativeTextColor
                    );
                } else {
                    footerValue.setTextColor(footerTextColor);
                }
                footerValue.setText(text);
                // Returns early because the percentage is set as plain text; falling through would
                // overwrite it with the null footer below.
                return;
            }
            case Name:
            case Code:
            default:
                // For ColumnType.Name and ColumnType.Code, footer text is cleared.
                break;
        }

        // footer is still null for Name and Code, so the text is cleared.
        footerValue.setText(footer, TextView.BufferType.SPANNABLE);
    }

    /**
     * The label is updated on every call; the flag only decides whether the default comparator
     * sort runs when no sort column is stored (ordinal below 0).
     */
    public final void applySortInfo(boolean setupFooterLabel) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;

        JStockOptions.SortInfo sortInfo = jStockOptions.getSellPortfolioSortInfo();

        if (sortInfo.ordinal >= 0) {
            // A stored ordinal is handed to the adapter with its direction.
            adapter.sortBy(sortInfo.ordinal, sortInfo.ascending);
        } else {
            if (setupFooterLabel) {
                // No sort column chosen; fall back to the default ordering.
                final SellPortfolioAdapter adapter = this.adapter;
                final PortfolioItemComparator comparator = new PortfolioItemComparator();

                // The sort works on the adapter's portfolio rows and notifies the whole list, with
                // no animation.
                Collections.sort(adapter.portfolio.rows, comparator);
                adapter.recyclerView.setItemAnimator(null);
                adapter.notifyDataSetChanged();
            }
        }

        updateSortLabel();
    }

    public final class FooterLabelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SellPortfolioFragment instance = SellPortfolioFragment.this;
            if (instance.adapter == null) {
                return;
            }

            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final ColumnType columnType = jStockOptions.getSellPortfolioColumnType();

            final ColumnType[] values = ColumnType.values();
            // The footer cycles Value, Cost, Profit, ProfitPercentage. With six constants, any
            // index above 3 wraps to 0: ProfitPercentage (3) becomes 4 and wraps to Value. Name
            // (4) and Code (5) also jump to Value.
            int index = columnType.ordinal() + 1;
            if (index > values.length - 3) {
                index = 0;
            }
            jStockOptions.setSellPortfolioColumnType(values[index]);
            updateFooter();
            instance.updateSortLabel();
        }
    }

    /**
     * A long click opens a single-choice sort dialog. It returns true so the long press is
     * consumed and the click listener does not also fire.
     */
    public final class FooterLabelLongClickListener implements View.OnLongClickListener {
        public final SellPortfolioFragment fragment = SellPortfolioFragment.this;

        @Override
        public boolean onLongClick(View v) {
            SellPortfolioFragment instance = SellPortfolioFragment.this;
            if (instance.adapter == null) {
                return true;
            }

            final SellPortfolioAdapter adapter = instance.adapter;

            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final ColumnType columnType = jStockOptions.getSellPortfolioColumnType();

            final String title = instance.getString(R.string.sort);

            // Six options in fixed order: descending and ascending for the shown column, then for
            // Name, then for Code. The index of the checked option is computed to match this
            // order.
            String[] items = new String[6];
            {
                items[0] = instance.getString(R.string.sort_descending_template, columnType.toString());
                items[1] = instance.getString(R.string.sort_ascending_template, columnType.toString());
                items[2] = instance.getString(R.string.sort_descending_template, ColumnType.Name);
                items[3] = instance.getString(R.string.sort_ascending_template, ColumnType.Name);
                items[4] = instance.getString(R.string.sort_descending_template, ColumnType.Code);
                items[5] = instance.getString(R.string.sort_ascending_template, ColumnType.Code);
            }

            // -1 leaves no option checked, which happens when the stored sort column matches none
            // of the three offered columns.
            int selectedItem = -1;
            {
                final JStockOptions.SortInfo sortInfo = jStockOptions.getSellPortfolioSortInfo();
                if (sortInfo.ordinal == columnType.ordinal()) {
                    if (sortInfo.ascending) {
                        selectedItem = 1;
                    } else {
                        selectedItem = 0;
                    }
                } else if (sortInfo.ordinal == ColumnType.Name.ordinal()) {
                    if (sortInfo.ascending) {
                        selectedItem = 3;
                    } else {
                        selectedItem = 2;
                    }
                } else if (sortInfo.ordinal == ColumnType.Code.ordinal()) {
                    if (sortInfo.ascending) {
                        selectedItem = 5;
                    } else {
                        selectedItem = 4;
                    }
                }
            }

            final int _selectedItem = selectedItem;
            final AlertDialog.Builder builder = new AlertDialog.Builder(instance.getActivity());
            builder.setTitle(title);
            builder.setSingleChoiceItems(items, _selectedItem, new SortDialogClickListener(this, adapter, columnType));
            final AlertDialog alert = builder.create();
            alert.show();
            return true;
        };
    }

    public final class SellActionModeCallback implements ActionMode.Callback {
        /**
         * true means the mode was dismissed without a delete. The delete path sets it to false
         * before finishing, and onDestroyActionMode puts it back to true.
         */
        public boolean ignoreFinish = true;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.sell_portfolio_list_select_menu, menu);

            final Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().setStatusBarColor(actionModeStatusBarColor);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the delete item is handled; false leaves other items unhandled.
            if (item.getItemId() != R.id.menu_delete) {
                return false;
            }

            SellPortfolioFragment instance = SellPortfolioFragment.this;
            // The saved animator is restored so that the row removals animate.
            instance.recyclerView.setItemAnimator(instance.itemAnimator);

            final SparseBooleanArray s = instance.adapter.selectedPositions;
            // SparseBooleanArray keys come back in ascending order, so the copied indices are
            // sorted from lowest to highest.
            final ArrayList<Integer> indices = new ArrayList<>(s.size());
            for (int i = 0; i < s.size(); i++) {
                indices.add(s.keyAt(i));
            }

            final ArrayList<DeletedSell> deletedSells = new ArrayList<>();
            // Delete from the highest index down, so that lower indices stay valid.
            for (int i = indices.size() - 1; i >= 0; i--) {
                // Transaction index.
                int index = indices.get(i);
                // Example: selections 1 and 3 remove row 3 first, then row 1. The removed rows are
                // stored as (row, 3) and (row, 1), each with the index it had when it was removed.
                PortfolioRow transactions = SellPortfolioFragment.this.adapter.removeGroup(indices.get(i));
                deletedSells.add(new DeletedSell(transactions, index));
            }

            // Cleared before finish so that onDestroyActionMode, which finish calls, skips the
            // full notifyDataSetChanged and resets the flag itself.
            ignoreFinish = false;

            mode.finish();
            SellPortfolioFragment.this.adapter.selectionEnabled = false;

            updateEmptyState();
            // The options menu is invalidated on a later pass, and only when the host is a
            // JStockFragmentActivity.
            instance.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof JStockFragmentActivity) {
                        ((JStockFragmentActivity)activity).supportInvalidateOptionsMenu();
                    }
                }
            });

            // The count comes from the selected indices: one removal names its symbol in the
            // message, several show only the count.
            final int deletedSellsSize = indices.size();
            if (deletedSellsSize == 1) {
                final String symbolCode = GuiUtils.getSymbolForDisplay(deletedSells.get(0).transactions.get(0).transaction.stockInfo);
                SellPortfolioFragment.showUndoSnackbar(instance, deletedSells, R.string.sell_deleted_template, new Object[]{symbolCode});
            } else {
                SellPortfolioFragment.showUndoSnackbar(instance, deletedSells, R.string.sells_deleted_template, new Object[]{deletedSellsSize});
            }

        instance.updateSortLabel();
        return true;
    }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for both a delete and a user dismissal. It clears the selection, turns
            // selection off in the adapter, and restores the status bar colour.
            final SellPortfolioFragment instance = SellPortfolioFragment.this;
            instance.actionMode = null;
            instance.adapter.selectedPositions.clear();
            if (ignoreFinish) {
                // Not finished by a delete, so redraw to clear the selection.
                instance.adapter.notifyDataSetChanged();
            } else {
                ignoreFinish = true;
            }
            SellPortfolioFragment.this.adapter.selectionEnabled = false;

            final Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().setStatusBarColor(primaryDarkColor);
            }
        }
    }

    /**
     * A removed row paired with the position it occupied when removed, handed to the undo action
     * of the snackbar.
     */
    public static final class DeletedSell
    {
        public final PortfolioRow transactions;
        public final int index;

        public DeletedSell(PortfolioRow transactions, int index) {
            this.transactions = transactions;
            this.index = index;
        }
    }

    public static final int DEFAULT_INDEX = 0;
}
