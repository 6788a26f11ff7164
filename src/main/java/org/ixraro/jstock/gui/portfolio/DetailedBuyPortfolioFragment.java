/*
 * Shows the buy entries of one stock's portfolio row as a list, lets the user select entries to
 * delete or batch-sell, and opens an editor for a single entry. onCreate fetches the row and the
 * shared portfolio state from the application's object registry, using an id from the arguments,
 * and onCreateView builds the adapter over that row. Selection runs through an action mode whose
 * callback either deletes entries in place or hands them to a sell screen. Results come back in
 * onActivityResult under request codes 11 (sell) and 12 (edit), which update the shared buy and
 * sell portfolios and mark them dirty. Header colour reveal animations follow layout and each
 * change.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistRowCallbacks;
import org.ixraro.jstock.portfolio.IdGenerator;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.Transaction;

public class DetailedBuyPortfolioFragment extends Fragment implements WatchlistRowCallbacks {
    /**
     * Adapter position of the row whose reveal view animateFirstItemReveal animates.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Null whenever no selection is in progress; onItemClicked and onSelectionChanged branch on
     * this.
     */
    public ActionMode actionMode = null;
    public String symbol = null;
    public PortfolioRow transactionSummary = null;
    public PortfolioFragmentBase portfolioState = null;
    public DetailedBuyPortfolioAdapter adapter = null;
    /**
     * The list's original animator, kept with change animations off; the list runs with no
     * animator except during deletion.
     */
    public RecyclerView.ItemAnimator itemAnimator;

    public RecyclerView recyclerView;
    public LinearLayout notFoundLayout;
    public Country country;

    /**
     * Set in onCreate from the platform short animation time and theme attributes.
     */
    public int shortAnimTime;
    public int actionModeStatusBarColor;
    public int primaryDarkColor;
    public int snackbarActionTextColor;
    public View emptyView;

    /**
     * Anchors the snackbar to the activity's R.id.content view and formats the text from resId and
     * resArgs. The undo action is given this fragment and the removed buys, each of which keeps
     * its former index.
     */
    public void showUndoSnackbar(final ArrayList<RemovedBuy> removedBuys, int resId, Object... resArgs) {
        final Activity activity = this.getActivity();
        final View view = activity.findViewById(R.id.content);
        String text = getString(resId, resArgs);
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(snackbarActionTextColor);
        snackbar.setAction(R.string.undo, new ReverseDividendsClickListener(this, removedBuys));
        snackbar.show();
    }

    /**
     * Drives the contextual action bar while entries are selected: it switches the status bar
     * colour on create and restores it on destroy, and it handles the delete and sell menu items.
     */
    public final class SelectionCallback implements ActionMode.Callback {

        // Whether onDestroyActionMode should refresh the whole adapter.
        public boolean restoreStatusBar = true;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.detailed_buy_portfolio_list_select_menu, menu);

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
            switch (item.getItemId()) {
                // Removes every selected entry from the adapter's row, collects them for undo,
                // then ends selection mode and refreshes the header, title and empty view.
                case R.id.menu_delete:
                    // Restores the saved animator so that the removals below animate; elsewhere
                    // the list runs without one.
                    recyclerView.setItemAnimator(itemAnimator);
                    adapter.setHasStableIds(true);
                    List<Integer> actualSelectedPositions = adapter.getSelectedPositions();
                    ArrayList<RemovedBuy> removedBuys = new ArrayList<>();
                    // Walks the positions from last to first so that, when they are ascending,
                    // each removal leaves the lower indices still valid. With [1, 3], index 3 goes
                    // first; going forward would shift the old index 3 to 2.
                    for (int i = actualSelectedPositions.size() - 1; i >= 0; i--) {
                        final int position = actualSelectedPositions.get(i);
                        final PortfolioEntry transaction = adapter.portfolio.remove(position);
                        // Adapter positions are offset by one.
                        adapter.notifyItemRemoved(position + 1);
                        // Marks the shared buy portfolio as changed once per removed entry.
                        portfolioState.buyPortfolio.dirty = true;
                        removedBuys.add(new RemovedBuy(transaction, position));
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    // Adapter row 0 sits ahead of the entries and is refreshed after the removals.
                    adapter.notifyItemChanged(0);

                    // Makes onDestroyActionMode skip its full refresh once, so the per-item
                    // removal notifications above stand alone.
                    restoreStatusBar = false;
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    adapter.selectionMode = false;

                    // A single deletion uses a template without arguments; several pass the count,
                    // e.g. 3.
                    int size = actualSelectedPositions.size();
                    if (size == 1) {
                        showUndoSnackbar(removedBuys, R.string.detailed_buy_delete_template);
                    } else {
                        showUndoSnackbar(removedBuys, R.string.detailed_buys_delete_template, size);
                    }
                    animateActivityBackground();
                    animateFirstItemReveal();
                    updateTitle();
                    updateEmptyView();
                    return true;
                // Copies the selected entries in selection order and passes them to the batch sell
                // screen through the registry id.
                case R.id.menu_sell:
                    List<Integer> sellSelectedPositions = adapter.getSelectedPositions();
                    ArrayList<PortfolioEntry> selectedTransactions = new ArrayList<PortfolioEntry>();
                    for (int position : sellSelectedPositions) {
                        selectedTransactions.add(adapter.portfolio.get(position));
                    }
                    Intent intent = new Intent(getActivity(), BatchSellPortfolioFragmentActivity.class);
                    // The list travels as a registry id, not as an extra; case 11 of
                    // onActivityResult reads it back and removes it.
                    final long selectedBuyTransactionsId = JStockApplication.instance.addObject(selectedTransactions);
                    intent.putExtras(getArguments());
                    intent.putExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID", selectedBuyTransactionsId);

                    if (JStockApplication.instance.portfolioManager != null) {
                        final PortfolioRealTimeInfo realTimeInfo = JStockApplication.instance.portfolioManager.realTimeInfo;
                        if (realTimeInfo != null) {
                            // The currency is looked up from the first selected entry's code.
                            // Selection is never empty here, because updateActionModeTitle ends
                            // the mode at zero selections.
                            intent.putExtra("INTENT_EXTRA_CURRENCY",
                                    (Currency) realTimeInfo.currencies.get(selectedTransactions.get(0).transaction.stockInfo.code));
                        }
                    }

                    // Request code 11 must match the sell branch in onActivityResult.
                    startActivityForResult(intent, 11);
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears selection state; the whole list is refreshed unless a delete just cleared
            // restoreStatusBar, which is then reset for the next mode.
            actionMode = null;
            adapter.selectedPositions.clear();
            if (restoreStatusBar) {
                adapter.notifyDataSetChanged();
            } else {
                restoreStatusBar = true;
            }
            adapter.selectionMode = false;

            final Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().setStatusBarColor(primaryDarkColor);
            }
        }
    }

    /**
     * A deleted entry together with the adapter row index it held before removal, handed to the
     * undo action.
     */
    public static final class RemovedBuy {
        public final PortfolioEntry transaction;
        public final int position;

        public RemovedBuy(PortfolioEntry transaction, int position) {
            this.transaction = transaction;
            this.position = position;
        }
    }

    /**
     * Sortable columns of the list, each shown through its localized string resource.
     */
    public enum ColumnType implements Parcelable {
        Date(R.string.detailed_buy_portfolio_date),
        Value(R.string.detailed_buy_portfolio_value),
        Profit(R.string.detailed_buy_portfolio_profit);

        private final int string;

        ColumnType(int string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return JStockApplication.instance.getString(string);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcels only the constant's name; createFromParcel maps it back with valueOf, so
            // renaming a constant breaks restoring older parcels.
            dest.writeString(name());
        }

        public static final Creator<ColumnType> CREATOR = new Creator<ColumnType>() {
            @Override
            public ColumnType createFromParcel(Parcel source) {
                return ColumnType.valueOf(source.readString());
            }

            @Override
            public ColumnType[] newArray(int size) {
                return new ColumnType[size];
            }
        };
    };

    public DetailedBuyPortfolioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detailed_buy_portfolio_fragment, container, false);

        // onCreate has already finished the activity when either field is null. The bare layout is
        // returned so nothing below dereferences them.
        if (transactionSummary == null) {
            return view;
        }

        // Same bail-out as for a missing summary: onCreate finished the activity, so no views are
        // set up.
        if (portfolioState == null) {
            getActivity().finish();
            return view;
        }

        this.emptyView = view.findViewById(android.R.id.empty);

        this.notFoundLayout = (LinearLayout) view.findViewById(R.id.not_found_linear_layout);
        TextView textView = notFoundLayout.findViewById(R.id.not_found_text_view);
        textView.setText(getString(R.string.no_more_data_template, symbol));
        GuiUtils.setTypefaceRecursive(notFoundLayout, GuiUtils.robotoLight);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        Context context = requireContext();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Keeps the default animator for deletion, with change animations disabled so in-place
        // updates do not cross-fade.
        this.itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        /* Disable animation. */
        recyclerView.setItemAnimator(null);

        FragmentActivity activity = getActivity();

        // The adapter shares the row object, so edits to transactionSummary elsewhere here show up
        // once it is notified.
        this.adapter = new DetailedBuyPortfolioAdapter(activity, country, transactionSummary, portfolioState.realTimeInfo, recyclerView, this);
        adapter.setHasStableIds(true);
        // Sorts before the adapter is attached, so the first layout is already in the saved order.
        applySortInfo();
        recyclerView.setAdapter(adapter);
        updateEmptyView();

        return view;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an attached activity and arguments holding the summary id; a missing summary or
        // portfolio manager finishes the activity.
        Context c = getActivity();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();

        shortAnimTime = c.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The same TypedValue is reused for each attribute, so each colour is read right after its
        // own resolve.
        theme.resolveAttribute(R.attr.actionModeStatusBarColor, typedValue, true);
        this.actionModeStatusBarColor = typedValue.data;

        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        this.primaryDarkColor = typedValue.data;

        theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        this.snackbarActionTextColor = typedValue.data;

        final long transactionSummaryId = getArguments().getLong("INTENT_EXTRA_TRANSACTION_SUMMARY_ID");
        this.transactionSummary = (PortfolioRow) JStockApplication.instance.getObject(transactionSummaryId);
        if (transactionSummary == null) {
            getActivity().finish();
            return;
        }

        this.portfolioState = JStockApplication.instance.portfolioManager;
        if (portfolioState == null) {
            getActivity().finish();
            return;
        }

        // On first creation the symbol comes from the first entry; after recreation it is taken
        // from the saved state.
        if (null == savedInstanceState) {
            symbol = transactionSummary.get(0).transaction.stockInfo.symbol.toString();
        } else {
            symbol = savedInstanceState.getString("SYMBOL_KEY");
        }

        this.country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");
    }

    @Override
    public void onResume() {
        super.onResume();

        {
            final Activity activity = getActivity();

            if (activity instanceof DetailedBuyPortfolioFragmentActivity) {
                DetailedBuyPortfolioFragmentActivity detailedBuyPortfolioFragmentActivity = (DetailedBuyPortfolioFragmentActivity)activity;
                final Toolbar toolbar = detailedBuyPortfolioFragmentActivity.toolbar;
                final ViewTreeObserver observer = toolbar.getViewTreeObserver();

                // Waits until the toolbar has been laid out, because the background reveal is
                // centred on the toolbar's width and height.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The listener must be removed here.
                        // Else, we will call onGlobalLayout multiple times.
                        toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        animateActivityBackground();
                        animateFirstItemReveal();
                    }
                });
            }
        }

        // Rebinds all rows on resume; the adapter is null when onCreateView bailed out early.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("SYMBOL_KEY", symbol);
    }

    /**
     * Only runs when hosted by DetailedBuyPortfolioFragmentActivity. It grows the activity's
     * reveal view in the adapter's header colour from the toolbar centre and returns early when
     * that colour is already shown.
     */
    public void animateActivityBackground() {
        final Activity activity = getActivity();
        if (!(activity instanceof DetailedBuyPortfolioFragmentActivity)) {
            return;
        }

        final int newColor = adapter.getHeaderColor();

        DetailedBuyPortfolioFragmentActivity detailedBuyPortfolioFragmentActivity = (DetailedBuyPortfolioFragmentActivity)activity;

        final int currentColor = GuiUtils.getBackgroundColor(detailedBuyPortfolioFragmentActivity.revealView);

        if (currentColor == newColor) {
            return;
        }

        Animator animator;
        try {
            // For a 1080 by 168 toolbar, the circle starts at (540, 84) with radius 0 and ends at
            // radius 540.
            animator = ViewAnimationUtils.createCircularReveal(
                    detailedBuyPortfolioFragmentActivity.revealView,
                    detailedBuyPortfolioFragmentActivity.toolbar.getWidth() / 2,
                    detailedBuyPortfolioFragmentActivity.toolbar.getHeight() / 2,
                    0,
                    detailedBuyPortfolioFragmentActivity.toolbar.getWidth() / 2);
        } catch (Exception e) {
            // If the reveal cannot be created, the new colour is applied at once with no
            // animation.
            Log.e("DetailedBuyPortfolioFra", "", e);
            detailedBuyPortfolioFragmentActivity.revealView.setBackgroundColor(newColor);
            return;
        }
        animator.addListener(new BackgroundColorAnimatorListener2(detailedBuyPortfolioFragmentActivity, newColor));
        // The view behind the reveal takes the old colour, so the old colour stays visible around
        // the growing circle.
        detailedBuyPortfolioFragmentActivity.revealBackgroundView.setBackgroundColor(currentColor);
        // Start delay and duration are both the activity's short duration, so the reveal starts
        // one duration late and lasts one duration.
        animator.setStartDelay(detailedBuyPortfolioFragmentActivity.shortAnimationDuration);
        animator.setDuration(detailedBuyPortfolioFragmentActivity.shortAnimationDuration);
        animator.start();
        detailedBuyPortfolioFragmentActivity.revealView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same header colour to the reveal view inside the list's first row, circling out
     * from its centre.
     */
    public void animateFirstItemReveal() {
        final int newColor = adapter.getHeaderColor();
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Gives DEFAULT_POSITION as an index among laid-out children: first visible 0 gives 0,
        // first visible 2 gives -2, which returns because the row is off screen.
        int position = DEFAULT_POSITION - layoutManager.findFirstVisibleItemPosition();

        if (position < 0) {
            return;
        }

        final View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }

        final View reveal = view.findViewById(R.id.reveal);
        if (reveal == null) {
            return;
        }

        final View revealBackgroundView = view.findViewById(R.id.revealBackground);
        if (revealBackgroundView == null) {
            return;
        }

        // Returns when the row already shows the target colour, so repeated calls after layout or
        // changes do not replay the animation.
        final int currentColor = GuiUtils.getBackgroundColor(reveal);

        if (currentColor == newColor) {
            return;
        }

        final Animator animator = ViewAnimationUtils.createCircularReveal(
                reveal,
                reveal.getWidth() / 2,
                reveal.getHeight() / 2,
                0,
                reveal.getWidth() / 2);
        // The listener paints the new colour as the animation starts, while revealBackgroundView
        // keeps the old one.
        animator.addListener(new RevealStartListener(reveal, newColor));

        revealBackgroundView.setBackgroundColor(currentColor);
        animator.setStartDelay(shortAnimTime);
        animator.setDuration(shortAnimTime);
        animator.start();
        reveal.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the host without a check, so it only works inside
     * DetailedBuyPortfolioFragmentActivity.
     */
    public void updateTitle() {
        final DetailedBuyPortfolioFragmentActivity activity = (DetailedBuyPortfolioFragmentActivity)getActivity();

        // The stock code or the symbol is shown, depending on the country option. When every entry
        // has been deleted, the activity's own stockInfo supplies the name.
        activity.setTitle(JStockApplication.instance.options.isShowStockCodeEnable(activity.country) ?
                (activity.transactionSummary.isEmpty() ? activity.stockInfo.code.toString() : ((PortfolioEntry) activity.transactionSummary.get(0)).transaction.stockInfo.code.toString()) :
                (activity.transactionSummary.isEmpty() ? activity.stockInfo.symbol.toString() : ((PortfolioEntry) activity.transactionSummary.get(0)).transaction.stockInfo.symbol.toString())
        );

        GuiUtils.autoSizeText(activity.titleTextView, activity.titleTextSize);
    }

    public void applySortInfo() {
        JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getDetailedBuyPortfolioSortInfo();
        // A negative ordinal means no saved sort; otherwise sorting runs with animations off so
        // rows jump straight to their new order.
        if (sortInfo.ordinal >= 0) {
            recyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
            adapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
        }
    }

    public void updateEmptyView() {
        final DetailedBuyPortfolioAdapter adapter = this.adapter;
        if (null == adapter) {
            return;
        }

        // The update is posted only when the empty view disagrees with the data. An empty list
        // with the view hidden posts it, and so does a non-empty list with the view shown.
        boolean empty = adapter.portfolio.isEmpty();
        int visibility = emptyView.getVisibility();

        if (empty) {
            if (visibility == View.VISIBLE) {
                return;
            }
        } else {
            if (visibility != View.VISIBLE) {
                return;
            }
        }

        // Posting defers the visibility change until after the list's pending layout.
        recyclerView.post(new DetailedBuyPortfolioVisibilityUpdater(this));
    }

    public void updateActionModeTitle() {
        int actualSelectedPositionSize = adapter.selectedPositions.size();
        // Requires an active actionMode; dropping to zero selections ends selection mode instead
        // of showing "0 selected".
        if (actualSelectedPositionSize <= 0) {
            actionMode.finish();
            adapter.selectionMode = false;
            return;
        }

        String title = getString(R.string.selected_template, actualSelectedPositionSize);
        actionMode.setTitle(title);
    }

    @Override
    public void onSelectionChanged() {
        // The action mode starts with the first selection; later changes only retitle it.
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new SelectionCallback());
            adapter.selectionMode = true;
        }
        updateActionModeTitle();
    }

    @Override
    public void onItemClicked(int position) {
        // Outside selection mode a click opens the editor; inside it the click only updates the
        // selected count.
        if (actionMode == null) {
            PortfolioEntry entry = adapter.portfolio.get(position);

            Intent intent = new Intent(getActivity(), EditBuyPortfolioFragmentActivity.class);
            final long selectedBuyTransactionId = JStockApplication.instance.addObject(entry);
            intent.putExtras(getArguments());
            intent.putExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID", selectedBuyTransactionId);

            if (JStockApplication.instance.portfolioManager != null) {
                final PortfolioRealTimeInfo realTimeInfo = JStockApplication.instance.portfolioManager.realTimeInfo;
                if (realTimeInfo != null) {
                    intent.putExtra("INTENT_EXTRA_CURRENCY", (Currency) realTimeInfo.currencies.get(entry.transaction.stockInfo.code));
                }
            }

            // Request code 12 must match the edit branch in onActivityResult.
            startActivityForResult(intent, 12);
            getActivity().overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_left_slow);
        } else {
            updateActionModeTitle();
        }
    }

    @Override
    public void clearResults() {
        // We have nothing to do with this method.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The editor returns two registry ids: the edited copy and the original entry.
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    final long newBuyTransactionId = data.getLongExtra("INTENT_EXTRA_NEW_BUY_TRANSACTION_ID", -1);
                    final long selectedBuyTransactionId = data.getLongExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID", -1);

                    final PortfolioEntry newTransaction = (PortfolioEntry)JStockApplication.instance.getObject(newBuyTransactionId);
                    final PortfolioEntry selectedTransaction = (PortfolioEntry)JStockApplication.instance.getObject(selectedBuyTransactionId);

                    // Both registry entries are dropped once read, so each id is consumed only
                    // once.
                    JStockApplication.instance.removeObject(newBuyTransactionId);
                    JStockApplication.instance.removeObject(selectedBuyTransactionId);

                    // The original entry, which still sits in transactionSummary, is updated in
                    // place, so no row needs inserting or removing.
                    selectedTransaction.merge(newTransaction);

                    portfolioState.buyPortfolio.dirty = true;

                    getActivity().setResult(Activity.RESULT_OK);

                    // Re-sorts first, so the index search below sees the entry's position after
                    // the edit.
                    applySortInfo();
                    animateActivityBackground();
                    animateFirstItemReveal();
                    // Finds the edited entry by identity. If it is third in the row, index ends at
                    // 2 and becomes adapter position 3 after the offset.
                    int index = -1;
                    for (PortfolioEntry transaction : transactionSummary) {
                        index++;
                        if (transaction == selectedTransaction) {
                            break;
                        }
                    }
                    // Adapter positions are offset by one.
                    index++;
                    recyclerView.setItemAnimator(null);
                    adapter.setHasStableIds(true);
                    adapter.notifyItemChanged(index);
                    adapter.notifyItemChanged(0);
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    // Posts a refresh of that position to run after the scroll above has taken
                    // effect.
                    recyclerView.post(new DetailedBuyPortfolioItemRefresher(this, index));
                }
                break;

            // Moves sold units from the selected buys into the sell portfolio and shrinks or
            // removes each buy.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    final long newSellTransactionsId = data.getLongExtra("INTENT_EXTRA_NEW_SELL_TRANSACTIONS_ID", -1);
                    final long selectedBuyTransactionsId = data.getLongExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID", -1);

                    final List<PortfolioEntry> newTransactions = (List<PortfolioEntry>)JStockApplication.instance.getObject(newSellTransactionsId);
                    final List<PortfolioEntry> selectedTransactions = (List<PortfolioEntry>)JStockApplication.instance.getObject(selectedBuyTransactionsId);

                    JStockApplication.instance.removeObject(newSellTransactionsId);
                    JStockApplication.instance.removeObject(selectedBuyTransactionsId);

                    final Code code = newTransactions.get(0).transaction.stockInfo.code;
                    // The buy row is looked up once, by the first sale's code; all sales come from
                    // this one stock's row.
                    final PortfolioRow portfolioRow = (PortfolioRow) portfolioState.buyPortfolio.rowsByCode.get(code);

                    // Pairs each sale with the selected buy at the same index, so both lists must
                    // share order and length.
                    final int selectedTransactionsSize = newTransactions.size();
                    for (int i = 0; i < selectedTransactionsSize; i++) {
                        final PortfolioEntry newTransaction = newTransactions.get(i);
                        final PortfolioEntry selectedTransaction = selectedTransactions.get(i);

                        // Units left on the buy, e.g. 1000 held minus 400 sold leaves 600; zero or
                        // less drops the buy entirely.
                        final double newUnits = selectedTransaction.transaction.units - newTransaction.transaction.units;

                        PortfolioRow rowFound = null;

                        // Appends the sale to the first sell row whose first entry has the same
                        // code; if none matches, a new row is added to both rows and rowsByCode.
                        for (PortfolioRow row : portfolioState.sellPortfolio.rows) {
                            if (row.get(0).transaction.stockInfo.code.equals(newTransaction.transaction.stockInfo.code)) {
                                row.add(newTransaction);
                                rowFound = row;
                                break;
                            }
                        }

                        if (rowFound == null) {
                            PortfolioRow row = new PortfolioRow();
                            row.add(newTransaction);
                            portfolioState.sellPortfolio.rows.add(row);
                            portfolioState.sellPortfolio.rowsByCode.put(newTransaction.transaction.stockInfo.code, row);
                        }

                        portfolioState.sellPortfolio.dirty = true;

                        if (newUnits <= 0.0) {
                            portfolioRow.remove(selectedTransaction);
                        } else {
                            // Reduce its units.
                            final double newRealizedPrice = selectedTransaction.broker - newTransaction.transaction.purchaseBroker;
                            // E.g. a selected broker, fee and tax of 10, 10 and 2 minus sold 4,
                            // 4 and 1 leave 6, 6 and 1.
                            final double newRealizedFee = (selectedTransaction.clearingFee - newTransaction.transaction.purchaseClearingFee);
                            final double newRealizedTax = (selectedTransaction.stampDuty - newTransaction.transaction.purchaseStampDuty);
                            // The split takes the remaining units; its transaction becomes the
                            // reduced buy.
                            final Transaction leftOver = selectedTransaction.split(newUnits).transaction;
                            IdGenerator.counter.getAndIncrement();
                            IdGenerator.counter.getAndIncrement();
                            IdGenerator.counter.getAndIncrement();
                            // For a Buy the reduced broker, fee and tax are added to the split
                            // amount, otherwise subtracted; with 600 and 6, 6 and 1 that is 613.
                            final double newRealizedAmount = leftOver.type == Transaction.TransactionType.Buy
                                    ? (leftOver.amount + newRealizedPrice + newRealizedFee + newRealizedTax)
                                    : (leftOver.amount - newRealizedPrice - newRealizedFee - newRealizedTax);
                            // The reduced entry gets the leftover broker, fee, tax and recomputed
                            // net total, and its comment is cleared.
                            selectedTransaction.transaction = new Transaction(leftOver);
                            selectedTransaction.broker = newRealizedPrice;
                            selectedTransaction.clearingFee = newRealizedFee;
                            selectedTransaction.stampDuty = newRealizedTax;
                            selectedTransaction.netTotal = newRealizedAmount;
                            selectedTransaction.comment = "";
                        }

                        portfolioState.buyPortfolio.dirty = true;
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    // Several entries may change or disappear, so the whole list is rebound before
                    // the empty view is rechecked.
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
