/*
 * Shows a stock's sell transactions in a list whose position 0 is a summary row, so the portfolio
 * index of an entry is one less than its adapter position. onCreate looks up the sell rows and the
 * portfolio detail in JStockApplication's object registry by ids from the arguments, and
 * onCreateView builds the adapter around them. Selecting rows starts an action mode that can
 * delete them, with an undo snackbar. Clicking a row opens an edit activity, and onActivityResult
 * merges the edited copy back and refreshes the row. After each change, the toolbar background and
 * the summary row's background are animated to a colour derived from total profit.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.PortfolioDetail;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

/**
 * Receives row clicks and selection changes from the adapter through WatchlistRowCallbacks. It
 * keeps the action mode, theme colours and views as shared state for the nested callback and the
 * reveal helpers.
 */
public class DetailedSellPortfolioFragment extends Fragment implements WatchlistRowCallbacks {

    public ActionMode actionMode = null;
    public int actionModeStatusBarColor;
    public int snackbarActionColor;
    public int shortAnimTime;
    public int statusBarColor;
    public String symbol = null;
    public PortfolioRow transactionSummary = null;
    public PortfolioDetail sellPortfolio = null;
    public DetailedSellPortfolioAdapter adapter = null;
    public RecyclerView recyclerView;
    public View emptyView;
    public LinearLayout notFoundLinearLayout;
    public RecyclerView.ItemAnimator itemAnimator;
    public Country country;

    /**
     * Names the list's sortable columns. It is parcelled by enum name, and its display text is the
     * localised string resource it carries.
     */
    public enum ColumnType implements Parcelable {
        Date(R.string.detailed_sell_portfolio_date),
        Value(R.string.detailed_sell_portfolio_value),
        Profit(R.string.detailed_sell_portfolio_profit);

        public static final Parcelable.Creator<ColumnType> CREATOR = new Parcelable.Creator<ColumnType>() {
            public ColumnType createFromParcel(Parcel source) {
                // valueOf throws IllegalArgumentException if the parcelled name matches no
                // constant.
                return ColumnType.valueOf(source.readString());
            }

            public ColumnType[] newArray(int dest) {
                return new ColumnType[dest];
            }
        };

        private ColumnType(int stringResId) {
            this.stringResId = stringResId;
        }

        @Override
        public String toString() {
            // Resolves the label through the application instance, so the text follows the current
            // locale rather than being fixed when the enum loads.
            return JStockApplication.instance.getString(stringResId);
        }

        private final int stringResId;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(name());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Pairs a removed entry with its portfolio index before removal, so the undo listener can put
     * it back in place.
     */
    public static final class DeletedItem {
        public final PortfolioEntry transaction;
        public final int position;

        public DeletedItem(PortfolioEntry transaction, int position) {
            this.transaction = transaction;
            this.position = position;
        }
    }

    /**
     * Drives the multi-select action bar. skipRefresh tells onDestroyActionMode whether a full
     * adapter refresh is still needed when the mode ends.
     */
    public final class ActionModeCallback implements ActionMode.Callback {
        public boolean skipRefresh = true;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.detailed_sell_portfolio_list_select_menu, menu);

            final Activity activity = getActivity();
            // The status bar takes the action-mode colour while the mode is open, and
            // onDestroyActionMode sets it back to statusBarColor.
            if (activity != null) activity.getWindow().setStatusBarColor(actionModeStatusBarColor);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(item.getItemId() == R.id.menu_delete){
                // Restore item animation for the deletion.
                recyclerView.setItemAnimator(itemAnimator);
                adapter.setHasStableIds(true);

                final SparseBooleanArray selectedItems = adapter.selectedPositions;
                // SparseBooleanArray keeps its keys in ascending order, so this list holds the
                // selected portfolio indices from low to high.
                final ArrayList<Integer> selectedPositions = new ArrayList<>(selectedItems.size());
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedPositions.add(selectedItems.keyAt(i));
                }

                final ArrayList<DeletedItem> deletedItems = new ArrayList<>();
                // Walks from the highest index down, so each removal leaves the lower indices
                // still to be removed unchanged. For selections {1, 3}, index 3 goes first and
                // index 1 still names the same entry.
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    final int position = selectedPositions.get(i);

                    final PortfolioEntry portfolioEntry = adapter.portfolio.remove(position);
                    // The adapter position is one past the portfolio index because the summary row
                    // sits at position 0.
                    adapter.notifyItemRemoved(position + 1);
                    sellPortfolio.dirty = true;
                    deletedItems.add(new DeletedItem(portfolioEntry, position));

                    getActivity().setResult(Activity.RESULT_OK);
                }

                // Rebinds the summary row so its totals reflect the removed entries.
                adapter.notifyItemChanged(0);

                // Clearing the flag makes onDestroyActionMode skip notifyDataSetChanged, so the
                // per-item removal notifications just issued are not replaced by a full rebind.
                this.skipRefresh = false;

                actionMode.finish();
                adapter.selectionEnabled = false;

                // With a single deletion the singular template is used without arguments, while
                // several deletions pass the count N into the plural template.
                final int N = selectedPositions.size();
                if (N == 1) {
                    showUndoSnackbar(DetailedSellPortfolioFragment.this, deletedItems, R.string.detailed_sell_delete_template);
                } else {
                    showUndoSnackbar(DetailedSellPortfolioFragment.this, deletedItems, R.string.detailed_sells_delete_template, N);
                }

                // Recolours the toolbar and the summary row, since removing entries can change the
                // profit sign, and switches to the empty view if nothing is left.
                revealActivityBackground();
                revealFirstItemBackground();
                updateTitle();
                updateEmptyView();

                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs both when the delete action finishes the mode and when the user dismisses it.
            // Selection state is always cleared here.
            actionMode = null;
            adapter.selectedPositions.clear ();
            if (skipRefresh) {
                // For a plain dismissal, a full refresh redraws rows that were shown as selected.
                adapter.notifyDataSetChanged();
            } else {
                // Resets the flag to true so the next action mode starts in its default state.
                skipRefresh = true;
            }
            adapter.selectionEnabled = false;
            final Activity activity = DetailedSellPortfolioFragment.this.getActivity();
            if (activity != null) activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Works only when hosted by DetailedSellPortfolioFragmentActivity, and animates that
     * activity's reveal view to the colour for current profit.
     */
    @SuppressLint("NewApi")
    public void revealActivityBackground() {
        final Activity activity = DetailedSellPortfolioFragment.this.getActivity();
        if (activity instanceof DetailedSellPortfolioFragmentActivity) {
            final int backgroundColor;
            {
                final DetailedSellPortfolioAdapter tmpAdapter = (DetailedSellPortfolioAdapter)adapter;
                final PortfolioRow items = tmpAdapter.portfolio;
                // An empty list uses the adapter's primary colour. Otherwise the colour depends on
                // profit = total value minus total cost; for example, cost 100 and value 120 give
                // profit 20, which is passed to getProfitLabelBackground.
                if (items.isEmpty()) {
                    backgroundColor = tmpAdapter.primaryColor;
                } else {
                    final double cost = PortfolioUtils.getTotalCost(items);
                    final double value = PortfolioUtils.getTotalValue(items);
                    final double profit = value - cost;
                    backgroundColor = tmpAdapter.getProfitLabelBackground(profit);
                }
            }

            final DetailedSellPortfolioFragmentActivity tmpActivity = (DetailedSellPortfolioFragmentActivity)activity;
            final int currentBackgroundColor = GuiUtils.getBackgroundColor(tmpActivity.revealView);
            // The animation is skipped when the reveal view already shows the target colour, so
            // repeated calls after unchanged totals do nothing visible.
            if(currentBackgroundColor != backgroundColor) {
                // The circle grows from the toolbar's centre, from radius 0 to half the toolbar
                // width. This needs the toolbar to be laid out, which is why onResume calls this
                // from a layout listener.
                final Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                        tmpActivity.revealView,
                        tmpActivity.toolbar.getWidth() / 2,
                        tmpActivity.toolbar.getHeight() / 2,
                        0,
                        tmpActivity.toolbar.getWidth() / 2);
                circularReveal.addListener(new DetailedSellBackgroundAnimatorListener(tmpActivity, backgroundColor));

                // Cache the background of the view.
                tmpActivity.revealBackgroundView.setBackgroundColor(currentBackgroundColor);

                // Show the view.
                circularReveal.setStartDelay(tmpActivity.shortAnimTime);
                circularReveal.setDuration(tmpActivity.shortAnimTime);
                circularReveal.start();

                tmpActivity.revealView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the same profit colour to the summary row at adapter position 0, but only when that
     * row is currently on screen.
     */
    @SuppressLint("NewApi")
    // Circular reveal is only supported by API level 21 onwards.
    public void revealFirstItemBackground() {
        final int backgroundColor;
        {
            final DetailedSellPortfolioAdapter tmpAdapter = (DetailedSellPortfolioAdapter)adapter;
            final PortfolioRow items = tmpAdapter.portfolio;
            if (items.isEmpty()) {
                backgroundColor = tmpAdapter.primaryColor;
            } else {
                final double cost = PortfolioUtils.getTotalCost(items);
                final double value = PortfolioUtils.getTotalValue(items);
                final double profit = value - cost;
                backgroundColor = tmpAdapter.getProfitLabelBackground(profit);
            }
        }

        final LinearLayoutManager tmpRecyclerViewLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // The index is 0 only when the first visible position is 0. Any positive first-visible
        // position gives a negative value and the method returns, because the summary row is
        // scrolled away.
        final int firstItemIndex = 0 - tmpRecyclerViewLayoutManager.findFirstVisibleItemPosition();
        if (firstItemIndex < 0) {
            return;
        }

        // Each of the following lookups returns early if the view is not there, for example when
        // the row has not been bound yet.
        final View firstItemView = tmpRecyclerViewLayoutManager.findViewByPosition(firstItemIndex);
        if (firstItemView == null) {
            return;
        }

        final View revealView = firstItemView.findViewById(R.id.reveal);
        if (revealView == null) {
            return;
        }

        final View revealBackgroundView = firstItemView.findViewById(R.id.revealBackground);
        if (revealBackgroundView == null) {
            return;
        }

        final int currentBackgroundColor = GuiUtils.getBackgroundColor(revealView);
        // Nothing is animated when the row already has the target colour.
        if(currentBackgroundColor == backgroundColor) {
            return;
        }

        final Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                revealView,
                revealView.getWidth() / 2,
                revealView.getHeight() / 2,
                0,
                revealView.getWidth() / 2);
        circularReveal.addListener(new BackgroundColorAnimatorListener(revealView, backgroundColor));

        // Cache the background of the view.
        revealBackgroundView.setBackgroundColor(currentBackgroundColor);

        // Show the view.
        circularReveal.setStartDelay(shortAnimTime);
        circularReveal.setDuration(shortAnimTime);
        circularReveal.start();

        revealView.setVisibility(View.VISIBLE);
    }

    /**
     * A static helper that takes the fragment explicitly, so it can be called from the nested
     * callback. The fragment must be attached, because it reads strings and the activity's content
     * view.
     */
    public static void showUndoSnackbar(final DetailedSellPortfolioFragment detailedSellPortfolioFragment, final ArrayList<DeletedItem> deletedItems, final int messageStringId, Object... messageArgs) {
        final String message = detailedSellPortfolioFragment.getString(messageStringId, messageArgs);
        final Snackbar undoSnackbar = Snackbar.make(detailedSellPortfolioFragment.getActivity().findViewById(R.id.content), message, Snackbar.LENGTH_LONG);
        undoSnackbar.setActionTextColor(detailedSellPortfolioFragment.snackbarActionColor);
        // The undo listener receives the fragment and the deleted items with their original
        // indices so it can restore them.
        undoSnackbar.setAction(R.string.undo, new UndoSellClickListener(detailedSellPortfolioFragment, deletedItems));
        undoSnackbar.show();
    }

    /**
     * Casts the host activity without checking, so it assumes
     * DetailedSellPortfolioFragmentActivity. The title is the stock code or the symbol, depending
     * on the per-country option.
     */
    public void updateTitle() {
        final DetailedSellPortfolioFragmentActivity tmpActivity = (DetailedSellPortfolioFragmentActivity)getActivity();

        String title;
        if (JStockApplication.instance.options.isShowStockCodeEnable(tmpActivity.country)){
            // When the activity's transaction summaries are empty, the activity's own stockInfo
            // supplies the name instead of the first summary entry.
            if (tmpActivity.transactionSummaries.isEmpty()) {
                title = tmpActivity.stockInfo.code.toString();
            } else {
                title = tmpActivity.transactionSummaries.get(0).transaction.stockInfo.code.toString();
            }
        }else{
            if (tmpActivity.transactionSummaries.isEmpty()) {
                title = tmpActivity.stockInfo.symbol.toString();
            } else {
                title = tmpActivity.transactionSummaries.get(0).transaction.stockInfo.symbol.toString();
            }
        }
        tmpActivity.setTitle(title);
        // Resizes the toolbar title to fit, because code and symbol strings vary in length.
        GuiUtils.autoSizeText(tmpActivity.toolbarTitle, tmpActivity.titleTextSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getActivity();

        final TypedValue value = new TypedValue();
        final Resources.Theme theme = context.getTheme();

        // shortAnimTime is used as both the start delay and the duration of the row reveal
        // animation.
        shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        {
            // All three theme attributes are resolved into the same TypedValue; each value's data
            // is copied out before the next call overwrites it.
            theme.resolveAttribute(R.attr.actionModeStatusBarColor, value, true);
            actionModeStatusBarColor = value.data;
        }

        {
            theme.resolveAttribute(R.attr.colorPrimaryDark, value, true);
            statusBarColor = value.data;
        }

        {
            theme.resolveAttribute(R.attr.snackbarActionTextColor, value, true);
            snackbarActionColor = value.data;
        }

        final long transactionSummaryId = getArguments().getLong("INTENT_EXTRA_TRANSACTION_SUMMARY_ID");
        final long sellArrayId = getArguments().getLong("INTENT_EXTRA_SELL_ARRAY_ID");
        final JStockApplication tmpJStockApp = JStockApplication.instance;
        // The rows and the detail object arrive as registry ids rather than parcelled data, so
        // this fragment works on the shared instances and its edits are visible to the caller.
        transactionSummary = (PortfolioRow)tmpJStockApp.getObject(transactionSummaryId);
        sellPortfolio = (PortfolioDetail)tmpJStockApp.getObject(sellArrayId);
        // If the detail is missing, the activity finishes and the remaining fields stay null.
        // onCreateView and updateEmptyView check for this before using them.
        if (sellPortfolio == null) {
            getActivity().finish();
            return;
        }

        if (null == savedInstanceState) {
            // On first creation the symbol comes from the first transaction, so transactionSummary
            // must be non-empty here. After recreation it is read from the saved state instead.
            symbol = transactionSummary.get(0).transaction.stockInfo.symbol.toString();
        } else {
            symbol = savedInstanceState.getString("SYMBOL_KEY");
        }

        country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the bare layout, with no adapter or listeners, when onCreate found no data.
        View rootView = inflater.inflate(R.layout.detailed_sell_portfolio_fragment, container, false);
        if (sellPortfolio == null) {
            return rootView;
        }
        this.emptyView = rootView.findViewById(android.R.id.empty);

        this.notFoundLinearLayout = (LinearLayout)rootView.findViewById(R.id.not_found_linear_layout);

        {
            final TextView txtView = (TextView)this.notFoundLinearLayout.findViewById(R.id.not_found_text_view);
            // The not-found message includes the symbol resolved in onCreate.
            txtView.setText(getString(R.string.no_more_data_template, symbol));
            GuiUtils.setTypefaceRecursive(this.notFoundLinearLayout, GuiUtils.robotoLight);
        }


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()); // Set up a one-column list
        recyclerView.setLayoutManager(layoutManager);
        // 'g = false' turns off change animation.

        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        recyclerView.setItemAnimator(null);

        adapter = new DetailedSellPortfolioAdapter(
                getActivity(),
                country,
                transactionSummary,
                sellPortfolio.realTimeInfo,
                recyclerView,
                this);

        // Stable ids are set on every path that notifies the adapter, alongside turning the
        // animator off or back on.
        adapter.setHasStableIds(true);

        // Sorting happens before the adapter is attached, so the first layout already shows the
        // saved order.
        applySortOrder();

        recyclerView.setAdapter(adapter);

        updateEmptyView();

        return rootView;
    }

    /**
     * Reads the saved column and direction from JStockOptions. A negative ordinal means no column
     * was chosen, and the list keeps its current order.
     */
    public void applySortOrder() {
        final JStockOptions options = JStockApplication.instance.options;
        JStockOptions.SortInfo sortInfo = options.getDetailedSellPortfolioSortInfo ();
        // Should we apply sort operation immediately?
        if (sortInfo.ordinal >= 0) {
            // Sort operation will update most of the visible items. Thus, turn off
            // all the item view animations now.
            recyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
            adapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
        }
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void updateEmptyView() {
        if( adapter == null) {
            return;
        }
        boolean isEmpty = adapter.portfolio.isEmpty();
        boolean emptyViewVisible = (emptyView.getVisibility() == View.VISIBLE);

        // If state not changed, do nothing.
        if (isEmpty && emptyViewVisible) {
            return;
        }
        if (!isEmpty && !emptyViewVisible) {
            return;
        }

        // The updater is posted to run after the current layout pass rather than changing
        // visibility immediately.
        recyclerView.post(new DetailedSellEmptyStateUpdater(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add a layout listener in order to show reveal effect.
        final Activity activity = DetailedSellPortfolioFragment.this.getActivity();
        if (activity instanceof DetailedSellPortfolioFragmentActivity) {
            final DetailedSellPortfolioFragmentActivity tmpActivity = (DetailedSellPortfolioFragmentActivity)activity;
            final Toolbar toolbar = tmpActivity.toolbar;
            // The listener removes itself on its first call, so the reveal runs once per resume,
            // after the toolbar has real dimensions for the circle's centre and radius.
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    revealActivityBackground();
                    revealFirstItemBackground();
                }
            });
        }

        if (adapter != null) {
            // Rebinds every row on resume, so values changed while the fragment was paused are
            // shown.
            adapter.notifyDataSetChanged();
        }

        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the symbol is saved; the data is read from the registry again in onCreate.
        outState.putString("SYMBOL_KEY", symbol);
    }

    @Override
    public void shutdown() {

    }

    @Override
    public void clearResults() {

    }

    /**
     * The first selection starts the action mode and turns on selection in the adapter. Later
     * changes only update the count shown in the title.
     */
    @Override
    public void onSelectionChanged() {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(new ActionModeCallback());
            adapter.selectionEnabled = true;
        }
        updateActionModeTitle();
    }

    public void updateActionModeTitle() {
        final int selectedItemCount = adapter.selectedPositions.size();
        // When the last selection is cleared, the mode ends and selection turns off.
        if(selectedItemCount > 0) {
            final String title = getString(R.string.selected_template, selectedItemCount);
            actionMode.setTitle(title);
        } else {
            actionMode.finish();
            adapter.selectionEnabled = false;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Outside action mode a click opens the editor; inside it, the click changes the
        // selection, so only the count is refreshed.
        if (null == actionMode) {
            final DetailedSellPortfolioAdapter tmpAdapter = (DetailedSellPortfolioAdapter)adapter;
            // The position is used directly as a portfolio index here, unlike the shifted adapter
            // positions used when notifying.
            final PortfolioEntry transaction = tmpAdapter.portfolio.get(position);
            final Intent intent = new Intent(getActivity(), EditSellPortfolioFragmentActivity.class);

            final JStockApplication tmpJStockApp = JStockApplication.instance;
            // Registers the entry and passes its id. The editor returns this id, and
            // onActivityResult uses it to find the same instance.
            final long selectedSellTransactionId = tmpJStockApp.addObject(transaction);

            // Forwards all of this fragment's arguments, including the country and registry ids,
            // to the editor.
            intent.putExtras(getArguments());
            intent.putExtra("INTENT_EXTRA_SELECTED_SELL_TRANSACTION_ID", selectedSellTransactionId);

            final PortfolioFragmentBase portfolioManager = JStockApplication.instance.portfolioManager;
            if (portfolioManager != null) {
                final PortfolioRealTimeInfo realTimeInfo = portfolioManager.realTimeInfo;
                if (realTimeInfo != null) {
                    // The currency is looked up by stock code only when the portfolio manager and
                    // its real-time info exist. Otherwise no currency extra is added.
                    final Currency currency = realTimeInfo.currencies.get(transaction.transaction.stockInfo.code);
                    intent.putExtra("INTENT_EXTRA_CURRENCY", currency);
                }
            }

            // Request code 13 matches the case handled in onActivityResult.
            this.startActivityForResult(intent, 13);
            getActivity().overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
        }else{
            updateActionModeTitle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        switch (requestCode) {
            case 13:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // Both objects are fetched and then removed from the registry, so each id
                        // is used once. The edited copy's values are merged into the original
                        // instance that the list already holds.
                        final long newSellTransactionId = resultIntent.getLongExtra("INTENT_EXTRA_NEW_SELL_TRANSACTION_ID", -1l);
                        final long selectedSellTransactionId = resultIntent.getLongExtra("INTENT_EXTRA_SELECTED_SELL_TRANSACTION_ID", -1l);
                        final JStockApplication tmpJStockApp = JStockApplication.instance;
                        final PortfolioEntry newSellTransaction = (PortfolioEntry)tmpJStockApp.getObject(newSellTransactionId);
                        final PortfolioEntry selectedSellTransaction = (PortfolioEntry)tmpJStockApp.getObject(selectedSellTransactionId);
                        tmpJStockApp.removeObject(newSellTransactionId);
                        tmpJStockApp.removeObject(selectedSellTransactionId);

                        // Update the selected transaction with the edited one.
                        selectedSellTransaction.merge(newSellTransaction);

                        sellPortfolio.dirty = true;

                        // Notify any possible changes.
                        getActivity().setResult(Activity.RESULT_OK);

                        // Sorting again is needed because the edit may have changed the sorted
                        // column. It also changes totals, so both backgrounds are recoloured.
                        applySortOrder();

                        revealActivityBackground();
                        revealFirstItemBackground();

                        // Find the index of selectedSellTransaction.
                        int index = -1;
                        // Finds the entry by identity rather than equals. If no entry matches,
                        // index ends at the index of the last entry.
                        for (PortfolioEntry tmpSelectedSellTransaction : transactionSummary) {
                            index++;
                            if (tmpSelectedSellTransaction == selectedSellTransaction) {
                                break;
                            }
                        }

                        // Adapter positions are shifted by one.
                        final int updatedPosition = index + 1;

                        recyclerView.setItemAnimator(null);
                        adapter.setHasStableIds(true);

                        // Rebinds the edited row and the summary row with animations off, so the
                        // changed values appear without a change animation.
                        adapter.notifyItemChanged(updatedPosition);
                        adapter.notifyItemChanged(0);

                        final LinearLayoutManager tmpRecyclerViewLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        // Scrolls the edited row to the top now. The posted runnable gets the row
                        // position again after layout has run.
                        tmpRecyclerViewLayoutManager.scrollToPositionWithOffset(updatedPosition, 0);

                        // Then, using post-routine.
                        recyclerView.post(new DetailedSellScrollRunnable(this, updatedPosition));
                    }
                    break;
                }
                break;
            default:
                // Any other request code is passed to the base Fragment handling.
                super.onActivityResult(requestCode, resultCode, resultIntent);
                break;
        }
    }
}
