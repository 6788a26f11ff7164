/*
 * Shows one country's stock watchlist in a RecyclerView and keeps its prices, sort order and price
 * alerts up to date. The list comes from JStockApplication.instance.priceSourceScope or from
 * WatchlistLoader, which reads the watchlist CSV off the main thread. setWatchlistData then builds
 * the adapter and hands every code to a CodeScanFragment, found or added by tag in the parent
 * fragment manager. That scanner's batches come back through accept, which merges prices into the
 * rows on the UI thread, ends the refresh indicator and turns fall-below and rise-above thresholds
 * into alert database rows and notifications. Header listeners, the selection action mode, the
 * undo snackbar and onActivityResult change the list. Requests that arrive before any data is
 * loaded are kept as a pending add or remove until setWatchlistData runs.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdManager;
import storage.AlertDatabase;
import network.NetworkUtils;
import org.ixraro.jstock.alert.AlertStateManager;
import org.ixraro.jstock.alert.Repeat;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.engine.StockEntry;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.StockInfoType;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.notification.NotificationHelper;
import app.sync.FileSyncQueue;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

public class WatchlistFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<WatchlistData>,
        ResultCallback,
        WatchlistRowCallbacks {

    /**
     * Loader id for the watchlist; onResume passes the literal 0 to initLoader, which is the same
     * value.
     */
    public static final int WATCHLIST_LOADER_ID = 0;

    /**
     * When set, onResume returns right after super.onResume and setWatchlistData drops any data
     * handed to it. It is volatile so a write made on another thread is seen by the main thread.
     */
    public volatile boolean stopped = false;

    /**
     * This and the other theme colors below are resolved once in onCreate, so onCreateView, the
     * snackbar and the action mode callbacks depend on onCreate having run first.
     */
    public int dividerColor;
    public AdView adView = null;
    public LinearLayout adLayout = null;
    public int actionModeStatusBarColor;
    public int primaryDarkColor;

    public int snackbarActionColor;
    public int refreshColor;
    /**
     * Last snackbar shown by showSnackbar. addStockToWatchlist dismisses it, so an undo offer for
     * an earlier removal disappears once a stock is added.
     */
    public Snackbar snackbar;
    /**
     * Set by onActivityResult while watchlistData is still null. setWatchlistData applies the add,
     * or the remove only when there is no add, and then clears both fields.
     */
    public StockInfo pendingAddStock = null;
    public StockInfo pendingRemoveStock = null;
    public String countryName;
    public Country country;
    /**
     * Null until the loader or the application cache supplies data. isInWatchlist, onItemClicked
     * and removeRows read it without a null check, so they rely on setWatchlistData having run.
     */
    public WatchlistData watchlistData = null;
    // Codes that currently have alerts stored in the alert database.
    public Set<Code> alertedCodes = null;

    /**
     * Placeholder shown while the list has no rows; updateEmptyView swaps its spinner for
     * notFoundLayout.
     */
    public View emptyView;
    public ProgressBar progressBar;
    public LinearLayout notFoundLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    /**
     * The RecyclerView's default animator, saved in onCreateView before the view's animator is
     * cleared. removeRows puts it back so removals animate, and addStockToWatchlist clears it
     * again so an insert appears at once.
     */
    public RecyclerView.ItemAnimator itemAnimator;

    /**
     * Created together with the adapter in setWatchlistData, so it is null before the first data
     * arrives. shutdown and the action mode callbacks switch its long-press and swipe flags.
     */
    public SwipeTouchCallback touchCallback;

    /**
     * Saved across recreation so that setWatchlistData does not sort a list again after it has
     * already been sorted once.
     */
    public boolean sortApplied = false;
    /**
     * Headless scanner fragment that fetches prices for the queued codes and reports each batch
     * back through accept.
     */
    public CodeScanFragment monitorFragment = null;
    /**
     * Source in use for this country. onResume compares it with the current option and restarts
     * the scanner when the two differ.
     */
    public PriceSource priceSource = null;
    public WatchlistArrayRecyclerViewAdapter adapter = null;
    /**
     * True from a forced refreshPrices until accept or RefreshFinisher clears it. It is saved in
     * the instance state, so onResume starts the refresh again after the fragment is recreated or
     * resumed.
     */
    public boolean refreshInProgress = false;

    // Ends the refresh indicator when fetching prices takes too long.
    public final RefreshFinisher refreshFinisher = new RefreshFinisher();
    /**
     * Handler on the thread that built the fragment, normally the main thread. It runs
     * refreshFinisher after the timeout set in refreshPrices.
     */
    public final Handler handler = new Handler();

    // Views that help show status
    public LinearLayout screenMainLayout = null;
    /**
     * Onboarding view that updateNewUserVisibility shows in place of screenMainLayout while a new
     * user's watchlist is empty.
     */
    public InstructionView instructionView = null;
    /**
     * Bottom status line; refreshStatusText is the only method here that writes to it.
     */
    public TextView statusTextView = null;
    public TextView freeTrialTextView = null;

    /**
     * Whether to restore the items' selection in a case when the selection action mode exits.
     */
    public boolean selectionRestorable = true;
    /**
     * Non-null while the selection action mode is open. onSelectionChanged sets it and
     * onDestroyActionMode resets it to null, and updateActionModeTitle dereferences it without a
     * check.
     */
    public ActionMode actionMode = null;

    @Override
    public void shutdown() {
        // Row dragging and swiping are turned off only while an action mode is open;
        // onDestroyActionMode turns them back on when the mode closes.
        if (this.actionMode != null) {
            // Prevents the items from being moved about when dragged
            this.touchCallback.longPressEnabled = false;
            this.touchCallback.swipeEnabled = false;
        }
    }

    /**
     * Outside selection mode a tap opens the detail screen for that row's stock. Inside selection
     * mode it only refreshes the title, which also closes the mode once no rows are left selected.
     */
    @Override
    public void onItemClicked(int position) {
        if (this.actionMode == null) {
            // Guards against stale positions from the adapter; an index outside the current list
            // is ignored.
            if (position < 0 || position >= this.watchlistData.stocks.size()) {
                return;
            }

            Stock stock = this.watchlistData.stocks.get(position);

            GuiUtils.startDetailedActivity(this, StockInfo.newInstance(stock), stock, false, Boolean.TRUE);
        } else {
            updateActionModeTitle();
        }
    }

    /**
     * Builds the status line from, in order: a refresh in progress, then the last update time of
     * the cached list, then no network, then connected when the cache is missing or empty, and
     * connecting otherwise. For example, a timestamp of 0, a working network and a cache holding 3
     * stocks give the connecting text.
     */
    public void refreshStatusText() {
        // Returns while the fragment is detached, because getString needs an attached context.
        if (false == isAdded()) {
            // Fragment is not attached to any Activity.
            return;
        }

        final String statusText;
        if (refreshInProgress) {
            statusText = getString(R.string.refresh_stock_prices);
        } else {
            final WatchlistData cachedData = JStockApplication.instance.priceSourceScope;
            // A timestamp of 0 means no batch with stocks has arrived yet, because accept stamps
            // the cache only when a batch is not empty.
            final long time = (cachedData != null) ? cachedData.timestamp : 0;
            if (0 != time) {
                final Date date = new Date(time);
                String dateTime;
                // An update made today shows only the time; an older one shows the date.
                if (GuiUtils.isSameDay(time)) {
                    dateTime = GuiUtils.getTimeFormat().format(date);
                } else {
                    dateTime = GuiUtils.getDateFormat().format(date);
                }
                statusText = String.format(getString(R.string.last_update_template), dateTime);
            } else if (!NetworkUtils.isConnected(JStockApplication.instance)) {
                statusText = getString(R.string.no_connection);
            } else if (cachedData == null || cachedData.stocks.isEmpty()) {
                statusText = getString(R.string.connected);
            }
            else {
                statusText = getString(R.string.connecting);
            }
        }

        statusTextView.setText(statusText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resolves the theme colors, reads the country arguments, restores the saved state and
        // attaches the scanner fragment, in that order.
        super.onCreate(savedInstanceState);

        // Resolve theme colors.
        {
            Context context = getActivity();

            TypedValue typedValue = new TypedValue();
            // One TypedValue is reused for every attribute; each resolveAttribute call overwrites
            // data before it is copied into a field.
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.watchlistDividerColor, typedValue, true);
            this.dividerColor = typedValue.data;
            theme.resolveAttribute(R.attr.actionModeStatusBarColor, typedValue, true);
            this.actionModeStatusBarColor = typedValue.data;
            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            this.primaryDarkColor = typedValue.data;
            theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
            this.snackbarActionColor = typedValue.data;
            theme.resolveAttribute(R.attr.pullToRefreshColor, typedValue, true);
            this.refreshColor = typedValue.data;
        }

        // Requires an arguments bundle. The country and the name decide which watchlist file
        // WatchlistLoader reads and which file startStockInfoFetch saves.
        this.country = getArguments().getParcelable("INTENT_EXTRA_COUNTRY");
        this.countryName = getArguments().getString("INTENT_EXTRA_NAME");

        // After recreation the saved price source is kept, so onResume can still detect a price
        // source option changed in the meantime; on a fresh start the current option is read.
        if (savedInstanceState != null) {
            sortApplied = savedInstanceState.getBoolean("WATCHLIST_ARRAY_SORTED_KEY");
            refreshInProgress = savedInstanceState.getBoolean("REFRESH_PRICE_IN_PROGRESS_KEY");
            priceSource = savedInstanceState.getParcelable("PRICE_SOURCE_KEY");
        }
        else {
            priceSource = JStockApplication.instance.options.getPriceSource(country);
        }

        final FragmentManager fm = getParentFragmentManager();
        // The lookup by tag makes a recreated fragment reuse the existing scanner fragment and its
        // scanner instead of adding a second one; either way the scanner fragment is re-targeted
        // at this instance.
        monitorFragment = (CodeScanFragment) fm.findFragmentByTag("REAL_TIME_STOCK_MONITOR_FRAGMENT");
        if (monitorFragment == null) {
            monitorFragment = new CodeScanFragment();
            monitorFragment.setTargetFragment(this, 0);
            try {
                final FragmentTransaction ft = fm.beginTransaction();
                // Container id 0 adds the scanner fragment without any view.
                // commitAllowingStateLoss lets the add go through after the state was saved; an
                // IllegalStateException is only logged and leaves monitorFragment set but not
                // added.
                ft.add(0, monitorFragment, "REAL_TIME_STOCK_MONITOR_FRAGMENT");
                ft.commitAllowingStateLoss();
            } catch (java.lang.IllegalStateException ex) {
                GuiUtils.logAnalyticsEvent("WatchlistFragmentFatal", "onCreate", ex.getMessage());
            }
        }
        else {
            monitorFragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the views, sets up the header labels and their listeners, wires pull-to-refresh
        // and loads or drops the ad.
        final View rootView = inflater.inflate(R.layout.watchlist_fragment, container, false);

        this.emptyView = rootView.findViewById(android.R.id.empty);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.notFoundLayout = rootView.findViewById(R.id.not_found_linear_layout);

        this.swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new HorizontalDividerDecoration(dividerColor, GuiUtils.dpToPx(1.0F)));
        // Change animations are switched off on the saved animator, so when removeRows puts it
        // back only removals animate, not item updates.
        itemAnimator = this.recyclerView.getItemAnimator();
        // Disable change animations.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        this.recyclerView.setItemAnimator(null);

        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.header), GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.status_bar), GuiUtils.robotoRegular);
        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.not_found_linear_layout), GuiUtils.robotoLight);

        this.statusTextView = rootView.findViewById(R.id.status_bar);
        this.freeTrialTextView = rootView.findViewById(R.id.free_trial_text_view);

        this.screenMainLayout = rootView.findViewById(R.id.screen_main);
        this.adLayout = rootView.findViewById(R.id.ad_linear_layout);
        this.instructionView = rootView.findViewById(R.id.instruction_view);

        final TextView symbolTextView = rootView.findViewById(R.id.text_view_0);
        final TextView textView1 = rootView.findViewById(R.id.text_view_1);
        final TextView textView2 = rootView.findViewById(R.id.text_view_2);
        // Can be null, depending on the layout. (i.e.: Landscape mode UI)
        final TextView codeTextViewInLandscapeMode = rootView.findViewById(R.id.landscape_mode_text_view);

        // In portrait column 0 is labelled from the options; in landscape columns 0 and 3 get the
        // fixed Symbol and Code labels.
        if (null == codeTextViewInLandscapeMode) {
            symbolTextView.setText(columnName(0));
        } else {
            symbolTextView.setText(WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.toString());
            codeTextViewInLandscapeMode.setText(WatchlistArrayRecyclerViewAdapter.ColumnType.Code.toString());
        }
        textView1.setText(columnName(1));
        textView2.setText(columnName(2));

        if (null == codeTextViewInLandscapeMode) {
            symbolTextView.setOnClickListener(new ColumnSortClickListener(0));
            symbolTextView.setOnLongClickListener(new ColumnSortLongClickListener(0));
        } else {
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final WatchlistArrayRecyclerViewAdapter.ColumnType column3Type =
                    jStockOptions.getWatchlistColumnType(3);

            final WatchlistArrayRecyclerViewAdapter.ColumnType column0Type = WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol;
            final WatchlistArrayRecyclerViewAdapter.ColumnType column3RealType;
            // Column 0 already shows Symbol in landscape, so a column 3 option of Symbol is shown
            // as Code; any other type is kept as it is.
            if (column3Type == WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol) {
                column3RealType = WatchlistArrayRecyclerViewAdapter.ColumnType.Code;
            } else {
                column3RealType = column3Type;
            }

            // In landscape the listeners are built from a column type, and ColumnClickListener
            // maps that type back to column index 0 or 3.
            symbolTextView.setOnClickListener(new ColumnClickListener(column0Type));
            codeTextViewInLandscapeMode.setOnClickListener(new ColumnClickListener(column3RealType));

            symbolTextView.setOnLongClickListener(new ColumnLongClickListener(column0Type));
            codeTextViewInLandscapeMode.setOnLongClickListener(new ColumnLongClickListener(column3RealType));
        }


        // Columns 1 and 2 take index-based listeners in both orientations.
        textView1.setOnClickListener(new ColumnSortClickListener(1));
        textView2.setOnClickListener(new ColumnSortClickListener(2));
        textView1.setOnLongClickListener(new ColumnSortLongClickListener(1));
        textView2.setOnLongClickListener(new ColumnSortLongClickListener(2));

        ((JStockFragmentActivity)getActivity()).updateMenuItemVisibility();

        // For a new user this does nothing until watchlistData is set, so setWatchlistData calls
        // it again.
        updateNewUserVisibility();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always forces a refresh, which shows the indicator and starts the
                // timeout; refreshPrices returns false and changes nothing while the scanner is
                // mid-round.
                refreshPrices(true);
                GuiUtils.logAnalyticsEvent("WatchlistFragment", "onRefresh", null);
            }
        });
        swipeRefreshLayout.setColorSchemeColors(this.refreshColor);

        // With ads disabled, any ad view already created is taken out of the layout and destroyed.
        // With ads enabled and no ad view yet, one is loaded asynchronously.
        if (false == AdManager.isAdEnabled()) {
            if (adView != null) {
                if (adLayout != null) {
                    adLayout.removeView(adView);
                }
                adView.destroy();
                adView = null;
            }
        } else if (null != adLayout && adView == null) {
            AdManager.loadAd(getActivity(), loadedAdView -> {
                // The load can finish after the fragment was destroyed; the view is then destroyed
                // instead of being added to a layout that is gone.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    loadedAdView.destroy();
                    return;
                }
                this.adView = (AdView) loadedAdView;
                adLayout.addView(loadedAdView);
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Destroys the ad, hides the indicator and cancels a pending RefreshFinisher so it cannot
        // run after the fragment has gone.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
        setRefreshing(false);
        handler.removeCallbacks(refreshFinisher);
        if (this.instructionView != null) {
            this.instructionView = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the status line once the activity exists, before any data is loaded.
        refreshUi();
    }

    @Override
    public void onPause() {
        // Pausing hides the indicator and cancels the timeout but leaves refreshInProgress true,
        // so onResume calls refreshPrices(true) again.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        setRefreshing(false);
        handler.removeCallbacks(refreshFinisher);
    }

    @Override
    public void onResume() {
        // Applies the scan speed, restarts scanning if the price source changed, resumes an
        // interrupted refresh and then attaches data, either from the application cache, from a
        // new loader or from the list already held here.
        super.onResume();

        if (stopped) {
            return;
        }

        if (adView != null) {
            adView.resume();
        }

        if (monitorFragment != null) {
            final long scanSpeed = JStockApplication.instance.options.getScanSpeed();
            final CodeScanner codeScanner = monitorFragment.scanner;
            if (codeScanner != null) {
                codeScanner.setScanSpeed(scanSpeed);
            }

            // Each resume re-reads the price source option, so a change made on another screen
            // takes effect here.
            final PriceSource priceSource = JStockApplication.instance.options.getPriceSource(country);
            // Compared by identity.
            if(priceSource != this.priceSource) {
                this.priceSource = priceSource;
                final CodeScanner currentScanner = monitorFragment.scanner;
                if (currentScanner != null) {
                    // Pausing, resuming and then starting the scanner makes it fetch again with
                    // the new price source.
                    currentScanner.pauseCodeScanning();
                    currentScanner.resume();
                    monitorFragment.startScanning();
                }
            }
        }

        // If the scanner is mid-round refreshPrices returns false, and refreshInProgress stays
        // true until accept clears it.
        if (refreshInProgress) {
            refreshPrices(true);
        }

        // With no local list, the application cache is reused when present; otherwise the loader
        // reads the file and onLoadFinished calls setWatchlistData.
        if (watchlistData == null) {
            final WatchlistData data = JStockApplication.instance.priceSourceScope;
            if (null != data) {
                setWatchlistData(data);
            } else {
                // Only when watchlistData is not available, we will initialize
                // it.
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
        } else {
            // Publishes this fragment's list back into the application cache, where
            // refreshStatusText and accept read it.
            JStockApplication.instance.priceSourceScope = watchlistData;

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (getActivity() instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)getActivity()).handlePendingMenuItem();
            }
            if (getActivity() instanceof JStockFragmentActivity) {
                final JStockFragmentActivity activity = (JStockFragmentActivity)getActivity();
                // A pending alert change from the activity is saved and synced once, then its flag
                // is cleared; setWatchlistData does the same on first load.
                if (activity.stockAlertChanged) {
                    activity.saveAndSyncNotifications(false, true);
                    activity.stockAlertChanged = false;
                }
            }
        }

        if (freeTrialTextView != null) {
            // The free trial text is hidden on every resume that gets this far.
            freeTrialTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate.
        outState.putBoolean("WATCHLIST_ARRAY_SORTED_KEY", sortApplied);
        outState.putBoolean("REFRESH_PRICE_IN_PROGRESS_KEY", refreshInProgress);
        outState.putParcelable("PRICE_SOURCE_KEY", priceSource);
    }

    /**
     * Closes any selection mode when results are cleared.
     */
    @Override
    public void clearResults() {
        // With the flag cleared, onDestroyActionMode empties selectedPositions without calling
        // notifyDataSetChanged and then sets the flag back to true.
        if (null != actionMode) {
            // Keep the items selected
            selectionRestorable = false;
        }
        finishActionMode();
    }

    public void onSelectionCleared() {
    }

    /**
     * The first selected row opens the action mode and turns on the adapter's selection mode;
     * later changes only update the count in the title.
     */
    @Override
    public void onSelectionChanged() {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(new SelectionActionModeCallback());
            adapter.selectionMode = true;
        }
        updateActionModeTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        GuiUtils.setAnalyticsScreen(getActivity(), "WatchlistFragment");
    }

    /**
     * Handles one scanner batch: merges prices into the rows, ends a refresh, stamps the cache
     * time and then checks each stock's alert thresholds against its last price.
     */
    @Override
    public void accept(Object source, Object result) {
        // The result must be a CodeScanner.Batch; any other type throws ClassCastException.
        final CodeScanner.Batch scanResult = (CodeScanner.Batch) result;
        final WatchlistData cachedData = JStockApplication.instance.priceSourceScope;
        // Without a cached list the whole batch is ignored, including the alert checks.
        if (cachedData == null) {
            return;
        }

        final ArrayList<Stock> stocks = scanResult.stocks;
        final boolean empty = stocks.isEmpty();
        if (!empty) {
            // Row updates are posted to the UI thread; the rest of this method runs on the calling
            // thread, and refreshUi handles either thread.
            getActivity().runOnUiThread(new StockListUpdateRunnable(this, stocks));
        }
        // Any batch, even an empty one, ends a forced refresh and cancels its timeout.
        if (refreshInProgress) {
            setRefreshing(false);
            handler.removeCallbacks(refreshFinisher);
        }
        if (!empty) {
            cachedData.timestamp = System.currentTimeMillis();
        }
        refreshInProgress = false;
        refreshUi();

        // The alert checks below run only when the alert option is on.
        if (!JStockOptions.isStockAlertEnabled()) {
            return;
        }

        // Codes whose two thresholds are both inactive and that still have a row in the alert
        // database; they are deleted together after the loop.
        final ArrayList<String> codesToDelete = new ArrayList<>();
        // Thresholds come from this fragment's list, not from the cached list checked above.
        final ConcurrentHashMap<Code, AlertThreshold> alerts = watchlistData.alerts;
        boolean alertsChanged = false;
        for (Stock stock : stocks) {
            final AlertThreshold alertThreshold = alerts.get(stock.code);
            if (alertThreshold == null) {
                continue;
            }
            final Double fallBelow = alertThreshold.fallBelow;
            final Double riseAbove = alertThreshold.riseAbove;
            final double lastPrice = stock.getLastPrice();
            // A last price of 0.0 is skipped, so neither alert state changes for that stock.
            if (lastPrice == 0.0) {
                continue;
            }

            final AlertStateManager alertStateManager = JStockOptions.getAlertStateManager(country);
            final Code code = stock.code;
            Symbol symbol = stock.symbol;
            // When the country's symbols are unreliable or the fetched symbol is empty, the symbol
            // shown in the watchlist row is used instead. It is taken only if the row at the
            // stored index still has the same code, since the index can be stale.
            if (CountryUtils.hasUnreliableSymbol(country) || symbol.toString().isEmpty()) {
                final Integer index = watchlistData.stockIndices.get(code);
                if (index != null) {
                    try {
                        final Stock listed = watchlistData.stocks.get(index);
                        if (listed != null && code.equals(listed.code)) {
                            symbol = listed.symbol;
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        // The row was removed meanwhile; keep the fetched symbol.
                    }
                }
            }
            final StockInfo stockInfo = StockInfo.newInstance(code, symbol);

            // Fall below state.
            Double fallBelowTriggered;
            boolean fallBelowRemoved;
            boolean fallBelowInactive;
            if (fallBelow != null && lastPrice <= fallBelow) {
                fallBelowTriggered = alertStateManager.addFallBelow(code, Repeat.Everyday) ? fallBelow : null;
                fallBelowRemoved = false;
                fallBelowInactive = false;
            } else {
                fallBelowRemoved = alertStateManager.removeFallBelow(code);
                fallBelowTriggered = null;
                fallBelowInactive = true;
            }

            // Rise above state.
            Double riseAboveTriggered = null;
            boolean riseAboveRemoved;
            boolean riseAboveInactive;
            // Rise-above mirrors fall-below: a price at or over the threshold calls addRiseAbove,
            // and the threshold is reported as triggered only when that call returns true.
            if (riseAbove != null && lastPrice >= riseAbove) {
                if (alertStateManager.addRiseAbove(code, Repeat.Everyday)) {
                    riseAboveTriggered = riseAbove;
                }
                riseAboveRemoved = false;
                riseAboveInactive = false;
            } else {
                riseAboveRemoved = alertStateManager.removeRiseAbove(code);
                riseAboveTriggered = null;
                riseAboveInactive = true;
            }

            // The database codes are loaded once and kept in alertedCodes, then reloaded after any
            // write at the end of this method.
            Set<Code> codes = alertedCodes;
            if (codes == null) {
                codes = loadAlertCodes();
                alertedCodes = codes;
            }

            // With nothing newly triggered, both states inactive only queue a deletion. Otherwise
            // one state is still active: if the other was just removed, a row is stored with the
            // active threshold, and if nothing was removed the stock is skipped. For example,
            // fallBelow 10, riseAbove 20 and a price of 9, where addFallBelow returns false and
            // removeRiseAbove returns true, store a row with fallBelow 10 and riseAbove null.
            if (fallBelowTriggered == null && riseAboveTriggered == null) {
                if (riseAboveInactive && fallBelowInactive) {
                    if (codes.contains(stock.code)) {
                        codesToDelete.add(stock.code.toString());
                    }
                    continue;
                }
                if (fallBelowRemoved) {
                    // A removed fall-below state stores a row carrying only the rise-above
                    // threshold.
                    AlertDatabase.insert(StockDatabase.getInstance(), stockInfo.code.toString(), stockInfo.symbol.toString(),
                            lastPrice, stock.getLastVolume(), stock.getTimestamp(), null, riseAbove);
                } else {
                    if (!riseAboveRemoved) {
                        continue;
                    }
                    AlertDatabase.insert(StockDatabase.getInstance(), stockInfo.code.toString(), stockInfo.symbol.toString(),
                            lastPrice, stock.getLastVolume(), stock.getTimestamp(), fallBelow, null);
                }
            } else {
                // At least one threshold just fired; the row carries the fired values and null for
                // the other.
                AlertDatabase.insert(StockDatabase.getInstance(), stockInfo.code.toString(), stockInfo.symbol.toString(),
                        lastPrice, stock.getLastVolume(), stock.getTimestamp(), fallBelowTriggered, riseAboveTriggered);
            }
            alertsChanged = true;
        }

        // Nothing deleted and nothing stored means the alert set is unchanged, so the reload, the
        // notification update and the sync request are all skipped.
        if (!codesToDelete.isEmpty()) {
            AlertDatabase.removeCodes(StockDatabase.getInstance(), codesToDelete);
        } else if (!alertsChanged) {
            return;
        }
        alertedCodes = loadAlertCodes();
        NotificationHelper.updateAlertNotifications();
        NotificationHelper.requestAlertSync();
    }


    /**
     * Handles a tap on a header column chosen by index (0 to 3). It either sorts by that column or
     * cycles the column's type, depending on the touch-to-sort option.
     */
    public class ColumnSortClickListener implements View.OnClickListener {

        public final int column;

        public ColumnSortClickListener(int column) {
            this.column = column;
        }

        /**
         * Sorts in the opposite direction of the stored sort, whatever column that sort was on.
         * For example, a stored ascending sort on Last followed by a tap on Change sorts Change
         * descending.
         */
        public void sortByColumn() {
            // Any open selection mode is closed even when the adapter does not exist yet.
            clearResults();
            if (adapter == null) {
                // Fragment might not be fully loaded yet.
                return;
            }

            final JStockOptions jStockOptions = JStockApplication.instance.options;
            adapter.sortByColumn(jStockOptions.getWatchlistColumnType(column).ordinal(), !jStockOptions.getWatchlistSortInfo().ascending);
            sortApplied = true;
            updateHeaderSortArrows();
        }

        @Override
        public void onClick(View v) {
            if (JStockOptions.isTouchToSort()) {
                sortByColumn();
            }
            else {
                if (adapter == null) {
                    // Fragment might not be fully loaded yet.
                    return;
                }

                final JStockOptions jStockOptions = JStockApplication.instance.options;
                // Cycles the column's type through its group of ordinals, from
                // groupMinColumn[column] to groupMaxColumn[column], wrapping past the top. For
                // example, with a minimum of 2 and a maximum of 5, an ordinal of 5 becomes 2 and
                // an ordinal of 3 becomes 4.
                final WatchlistArrayRecyclerViewAdapter.ColumnType columnType = jStockOptions.getWatchlistColumnType(column);
                final int defaultValue = WatchlistArrayRecyclerViewAdapter.groupMinColumn[column];
                final int maxValue = WatchlistArrayRecyclerViewAdapter.groupMaxColumn[column];
                final int newValue = (columnType.ordinal() + 1 <= maxValue) ? columnType.ordinal() + 1 : defaultValue;

                adapter.setColumnType(column, WatchlistArrayRecyclerViewAdapter.ColumnType.values()[newValue]);
                ((TextView)v).setText(sortedColumnLabel(column));
            }
        }
    }

    /**
     * Landscape tap handler for the Symbol and Code headers, which are identified by type rather
     * than by index.
     */
    public class ColumnClickListener implements View.OnClickListener {
        public final ColumnSortClickListener sortClickListener;

        public ColumnClickListener(WatchlistArrayRecyclerViewAdapter.ColumnType targetColumnType) {
            final WatchlistArrayRecyclerViewAdapter.ColumnType currentColumnType = JStockApplication.instance.options.getWatchlistColumnType(0);
            // The column index is fixed when the listener is built: a type equal to the current
            // column 0 type maps to 0, and anything else maps to column 3.
            final int column = targetColumnType == currentColumnType ? 0 : 3;
            sortClickListener = new ColumnSortClickListener(column);
        }

        @Override
        public void onClick(View v) {
            // This listener does nothing when touch-to-sort is off.
            if (JStockOptions.isTouchToSort()) {
                sortClickListener.sortByColumn();
            }
        }
    }

    /**
     * Long-press handler for a header column. With touch-to-sort it offers a choice of column
     * type; without it, it offers a sort direction dialog.
     */
    public class ColumnSortLongClickListener implements View.OnLongClickListener {

        public final int column;
        public final WatchlistFragment fragment = WatchlistFragment.this;

        public ColumnSortLongClickListener(int column) {
            this.column = column;
        }

        public void showSortDialog() {
            if (adapter == null) {
                // Fragment might not be fully loaded yet.
                return;
            }

            // The dialog lists descending first and ascending second. When this column is the
            // stored sort, the current direction is pre-checked (1 for ascending, 0 for
            // descending); otherwise nothing is checked.
            final String title = getString(R.string.sort_template, columnName(column));
            final String[] items = {getString(R.string.sort_descending), getString(R.string.sort_ascending)};
            final JStockOptions jStockOptions = JStockApplication.instance.options;
            final int newCheckedItemId;
            if (jStockOptions.getWatchlistSortInfo().ordinal == jStockOptions.getWatchlistColumnType(column).ordinal()) {
                // The current column is being sorted on
                newCheckedItemId = jStockOptions.getWatchlistSortInfo().ascending ? 1 : 0;
            } else {
                newCheckedItemId = -1;
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setSingleChoiceItems(items, newCheckedItemId, new WatchlistColumnClickListener(this, jStockOptions, adapter))
                    .create()
                    .show();
        }

        @Override
        public boolean onLongClick(View v) {

            // The long press is consumed even before the adapter exists, so no tap fires after it.
            if (JStockOptions.isTouchToSort()) {
                if (adapter == null) {
                    // Fragment might not be fully loaded yet.
                    return true;
                }

                final WatchlistArrayRecyclerViewAdapter.ColumnType[] columnTypes;
                // Each column offers its own group: column 0 Symbol or Code, column 1 the four
                // prices, column 2 the change values and volume.
                switch (column) {
                    case 0:
                        columnTypes = new WatchlistArrayRecyclerViewAdapter.ColumnType[2];
                        columnTypes[0] = WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol;
                        columnTypes[1] = WatchlistArrayRecyclerViewAdapter.ColumnType.Code;
                        break;
                    case 1:
                        columnTypes = new WatchlistArrayRecyclerViewAdapter.ColumnType[4];
                        columnTypes[0] = WatchlistArrayRecyclerViewAdapter.ColumnType.Last;
                        columnTypes[1] = WatchlistArrayRecyclerViewAdapter.ColumnType.Open;
                        columnTypes[2] = WatchlistArrayRecyclerViewAdapter.ColumnType.High;
                        columnTypes[3] = WatchlistArrayRecyclerViewAdapter.ColumnType.Low;
                        break;
                    case 2:
                        columnTypes = new WatchlistArrayRecyclerViewAdapter.ColumnType[3];
                        columnTypes[0] = WatchlistArrayRecyclerViewAdapter.ColumnType.Change;
                        columnTypes[1] = WatchlistArrayRecyclerViewAdapter.ColumnType.ChangePercentage;
                        columnTypes[2] = WatchlistArrayRecyclerViewAdapter.ColumnType.Volume;
                        break;
                    default:
                        // Should not happen
                        columnTypes = null;
                        break;
                }

                final WatchlistArrayRecyclerViewAdapter.ColumnType userSelectedColumnType = JStockApplication.instance.options.getWatchlistColumnType(column);

                final String[] choices = new String[columnTypes.length];
                // The pre-checked choice is the column's current type, or -1 for no check when
                // that type is outside the group.
                final int selectedIndex;
                {
                    int i = 0, j = -1;
                    for (WatchlistArrayRecyclerViewAdapter.ColumnType columnType : columnTypes) {
                        choices[i] = columnType.toString();
                        if (userSelectedColumnType == columnType) {
                            j = i;
                        }
                        ++i;
                    }
                    selectedIndex = j;
                }

                // The title shows the column number counted from 1.
                final String title = getString(R.string.choose_column_template, column + 1);
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setSingleChoiceItems(choices, selectedIndex, new WatchlistColumnClickListener2(this, adapter, columnTypes, v))
                        .create()
                        .show();
            } else {
                showSortDialog();
            }
            return true;
        }
    }

    /**
     * Landscape long-press handler that maps a column type to index 0 or 3 in the same way as
     * ColumnClickListener.
     */
    public class ColumnLongClickListener implements View.OnLongClickListener {
        public final ColumnSortLongClickListener sortLongClickListener;

        public ColumnLongClickListener(WatchlistArrayRecyclerViewAdapter.ColumnType targetColumnType) {
            final WatchlistArrayRecyclerViewAdapter.ColumnType currentColumnType = JStockApplication.instance.options.getWatchlistColumnType(0);
            final int column = targetColumnType == currentColumnType ? 0 : 3;
            sortLongClickListener = new ColumnSortLongClickListener(column);
        }

        @Override
        public boolean onLongClick(View v) {
            // This opens the sort direction dialog only when touch-to-sort is off, and the long
            // press is consumed in both cases.
            if (!JStockOptions.isTouchToSort()) {
                sortLongClickListener.showSortDialog();
            }
            return true;
        }
    }

    /**
     * Loads the watchlist file in the background and keeps the last result. A restarted loader
     * delivers the kept list at once and reloads only when the content changed or nothing is kept.
     */
    public static class WatchlistLoader extends AsyncTaskLoader<WatchlistData> {

        public WatchlistData data = null;
        public final Country country;
        public final String name;


        public WatchlistLoader(FragmentActivity activity, Country country, String name) {
            super(activity);
            this.country = country;
            this.name = name;
        }

        @Override
        protected void onReset() {
            // Resetting cancels a running load and drops the kept list, so the next start reads
            // the file again.
            cancelLoad();
            data = null;
        }

        @Override
        protected void onStartLoading() {
            final WatchlistData data = this.data;
            if (data != null) {
                deliverResult(data);
            }
            if (takeContentChanged() || this.data == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels a load in flight; the kept list stays for the next start.
            cancelLoad();
        }

        @Override
        public WatchlistData loadInBackground() {
            // Calls awaitFile on this path before reading it; the path is built from the same
            // country and name that startStockInfoFetch's save task is given.
            final String path = WatchlistUtils.getRealtimeStockCsvPath(country, name);
            final File file = new File(path);
            FileSyncQueue.INSTANCE.awaitFile(path);
            this.data = WatchlistUtils.loadRealtimeWatchlist(file);
            return data;
        }

        @Override
        public void onCanceled(WatchlistData data) {
            // Do nothing
        }
    }

    /**
     * Snapshot of a removed row used by the undo action: the stock, its thresholds (an empty
     * AlertThreshold when it had none) and the position it had before removal.
     */
    public static class RemovedStock {
        public final Stock stock;
        public final AlertThreshold alertPrices;
        public final int position;

        public RemovedStock(Stock s, AlertThreshold p, int pos) {
            stock = s;
            alertPrices = p;
            position = pos;
        }
    }

    /**
     * Builds a new concurrent set of Code objects from the code strings stored in the alert
     * database; accept replaces alertedCodes with the result rather than changing the old set.
     */
    public static Set loadAlertCodes() {
        final HashSet<String> stringSet =
                AlertDatabase.getCodes(StockDatabase.getInstance());
        final Set<Code> codes =
                Collections.newSetFromMap(new ConcurrentHashMap<Code, Boolean>());
        for (String codeS : stringSet) {
            codes.add(Code.newInstance(codeS));
        }
        return codes;
    }

    /**
     * Resets every header label and then puts an up or down arrow in front of the label of the
     * sorted column. The labels are reset first so an arrow is never added twice.
     */
    public void updateHeaderSortArrows() {
        final View rootView = getView();

        // Returns when the view is gone or not yet created.
        if (rootView == null) {
            return;
        }

        final TextView symbolTextView = rootView.findViewById(R.id.text_view_0);
        final TextView textView1 = rootView.findViewById(R.id.text_view_1);
        final TextView textView2 = rootView.findViewById(R.id.text_view_2);
        // Can be null, depending on the layout. (i.e.: Landscape mode UI)
        final TextView codeTextViewInLandscapeMode = rootView.findViewById(R.id.landscape_mode_text_view);

        if (null == codeTextViewInLandscapeMode) {
            symbolTextView.setText(columnName(0));
        } else {
            symbolTextView.setText(WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.toString());
            final WatchlistArrayRecyclerViewAdapter.ColumnType column3Type =
                    JStockApplication.instance.options.getWatchlistColumnType(3);
            codeTextViewInLandscapeMode.setText((column3Type == WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol ?
                    WatchlistArrayRecyclerViewAdapter.ColumnType.Code : column3Type).toString());
        }
        textView1.setText(columnName(1));
        textView2.setText(columnName(2));

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final JStockOptions.SortInfo sortInfo = jStockOptions.getWatchlistSortInfo();
        final TextView sortedTextView;

        // In landscape, Symbol and Code have their own headers, so those ordinals map straight to
        // columns 0 and 3. Other ordinals are matched against the types of columns 1 and 2.
        if (null != codeTextViewInLandscapeMode) {
            if (WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.ordinal() == sortInfo.ordinal) {
                sortedTextView = symbolTextView;
            } else if (WatchlistArrayRecyclerViewAdapter.ColumnType.Code.ordinal() == sortInfo.ordinal) {
                sortedTextView = codeTextViewInLandscapeMode;
            } else if (jStockOptions.getWatchlistColumnType(1).ordinal() == sortInfo.ordinal) {
                sortedTextView = textView1;
            } else if (jStockOptions.getWatchlistColumnType(2).ordinal() == sortInfo.ordinal) {
                sortedTextView = textView2;
            } else {
                sortedTextView = null;
            }
        } else {
            if (jStockOptions.getWatchlistColumnType(0).ordinal() == sortInfo.ordinal) {
                sortedTextView = symbolTextView;
            } else if (jStockOptions.getWatchlistColumnType(1).ordinal() == sortInfo.ordinal) {
                sortedTextView = textView1;
            } else if (jStockOptions.getWatchlistColumnType(2).ordinal() == sortInfo.ordinal) {
                sortedTextView = textView2;
            } else {
                // An ordinal that matches no visible column, such as the -1 stored by
                // addStockToWatchlist, leaves every label without an arrow.
                sortedTextView = null;
            }
        }

        if (sortedTextView != null) {
            if (sortInfo.ascending) {
                sortedTextView.setText(getString(R.string.arrow_upwards) + " " + sortedTextView.getText());
            } else {
                sortedTextView.setText(getString(R.string.arrow_downwards) + " " + sortedTextView.getText());
            }
        }
    }


    /**
     * Returns the column's name, with the sort arrow and a space in front of it when this column
     * is the stored sort.
     */
    public String sortedColumnLabel(int column) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final JStockOptions.SortInfo sortInfo = jStockOptions.getWatchlistSortInfo();

        if (sortInfo.ordinal == jStockOptions.getWatchlistColumnType(column).ordinal()) {
            // This is the sorted column.
            if (sortInfo.ascending) {
                return getString(R.string.arrow_upwards) + " " + columnName(column);
            } else {
                return getString(R.string.arrow_downwards) + " " + columnName(column);
            }
        } else {
            return columnName(column);
        }
    }

    /**
     * Name of the type configured for the column index in the application options.
     */
    public static String columnName(int column) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        return jStockOptions.getWatchlistColumnType(column).toString();
    }

    /**
     * Stores the list, publishes it to the application cache and, on the first call only, builds
     * the adapter, the touch helper, the initial sort and the empty view. Every call then queues
     * the codes for scanning and applies pending requests.
     */
    public void setWatchlistData(WatchlistData data) {
        if (stopped) {
            return;
        }

        this.watchlistData = data;
        JStockApplication.instance.priceSourceScope = data;

        if (adapter == null) {
            updateNewUserVisibility();
            // The adapter is built only once, so later calls change watchlistData and the cache
            // but do not pass the new list to the adapter.
            adapter = new WatchlistArrayRecyclerViewAdapter(getActivity(), this.country, this.watchlistData, this.recyclerView, this, this.itemAnimator, this);

            // Enable dragging of items to rearrange the watchlist
            touchCallback = new SwipeTouchCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(this.recyclerView);

            final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getWatchlistSortInfo();
            final int symbolOrdinal = WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.ordinal();
            final int codeOrdinal = WatchlistArrayRecyclerViewAdapter.ColumnType.Code.ordinal();
            // Sort by other columns only when offline.
            if (sortInfo.ordinal == symbolOrdinal || sortInfo.ordinal == codeOrdinal ||
                    (sortInfo.ordinal > symbolOrdinal && sortInfo.ordinal > codeOrdinal &&
                            !NetworkUtils.isConnected(JStockApplication.instance))) {
                if(!sortApplied) {
                    adapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
                    sortApplied = true;
                }
                updateHeaderSortArrows();
            }

            recyclerView.setAdapter(adapter);

            updateEmptyView();

            refreshUi();
        }

        // Codes are handed to the scanner, which restarts only while it is already running.
        // Otherwise they are fetched from the next refreshPrices or addStockToWatchlist.
        if (monitorFragment != null) {
            for (Stock stock : data.stocks) {
                monitorFragment.queueCode(stock.code);
            }
        }
        // Stopping and starting a running scanner makes it pick up the codes that were just
        // queued.
        if (monitorFragment != null && monitorFragment.scanner.isRunning()) {
            monitorFragment.stopScanning();
            monitorFragment.startScanning();
        }

        // A pending add is skipped when the code is already listed; a pending remove is applied
        // without a snackbar.
        if (pendingAddStock != null) {
            if (false == isInWatchlist(pendingAddStock.code)) {
                addStockToWatchlist(pendingAddStock);
            }
        } else if (pendingRemoveStock != null) {
            removeStock(pendingRemoveStock, false);
        }
        pendingAddStock = null;
        pendingRemoveStock = null;
        if (getActivity() instanceof JStockFragmentActivity) {
            ((JStockFragmentActivity)getActivity()).handlePendingMenuItem();
        }

        if (getActivity() instanceof JStockFragmentActivity) {
            final JStockFragmentActivity activity = (JStockFragmentActivity)getActivity();
            if (activity.stockAlertChanged) {
                activity.saveAndSyncNotifications(false, true);
                activity.stockAlertChanged = false;
            }
        }
    }


    /**
     * Updates the status line on the main thread, posting to the main looper when called from any
     * other thread.
     */
    public void refreshUi() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshStatusText();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshStatusText();
                }
            });
        }
    }

    /**
     * A forced refresh marks the refresh as in progress, shows the indicator, starts scanning and
     * arms RefreshFinisher for 10000 ms, which is 10 seconds, replacing any earlier timer. An
     * unforced call only starts scanning. A second pull while the first round is still running
     * finds the scanner busy and returns false.
     */
    public boolean refreshPrices(boolean forceRefresh) {
        if (monitorFragment != null) {
            // Returns false when there is no monitor fragment or its scanner is in a round.
            // In that case no refresh state changes.
            if (!monitorFragment.scanner.isScanning()) {
                if (forceRefresh) {
                    refreshInProgress = true;
                    refreshUi();
                    setRefreshing(true);
                    monitorFragment.startScanning();
                    handler.removeCallbacks(refreshFinisher);
                    handler.postDelayed(refreshFinisher, 10000L);
                } else {
                    monitorFragment.startScanning();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a stock to the watchlist.
     *
     * @param stockInfo The {@link org.ixraro.jstock.engine.StockInfo} StockInfo to be added
     */
    public void addStockToWatchlist(StockInfo stockInfo) {
        // Dismiss any pending undo snackbar.
        if (null != snackbar) {
            // Dismissing here removes the undo action offered for an earlier removal.
            snackbar.dismiss();
            snackbar = null;
        }

        final Stock stock = CountryUtils.createStock(stockInfo.code, stockInfo.symbol);
        // The animator is cleared so the new row appears without an insert animation.
        recyclerView.setItemAnimator(null);

        // The new stock is appended at the end with empty thresholds.
        adapter.insertStock(stock, new AlertThreshold(null, null), adapter.watchlist.stocks.size());

        // Marks the list as changed so the next startStockInfoFetch saves it.
        watchlistData.codeChanged = true;

        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getWatchlistSortInfo();
        // An appended row keeps a Code or Symbol sort valid once the list is re-sorted; for any
        // other sort the stored sort is cleared further down.
        if (sortInfo.ordinal == WatchlistArrayRecyclerViewAdapter.ColumnType.Code.ordinal() ||
                sortInfo.ordinal == WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.ordinal()) {
            adapter.sortByColumn(sortInfo.ordinal, sortInfo.ascending);
            // Make sure adapter will not sort when new data coming in.
            sortApplied = true;
        }

        updateEmptyView();

        // Scroll to display the newly added stock
        final Integer index = adapter.watchlist.stockIndices.get(stockInfo.code);
        final int pos = index != null ? index : -1;
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        llm.scrollToPositionWithOffset(pos, 0);
        // The row refresh is posted so it runs after the RecyclerView has laid out the scroll.
        recyclerView.post(new ItemRefreshRunnable(this, pos));

        // Queues the code and restarts the scanner so the new stock's price is fetched at once.
        this.monitorFragment.queueCode(stockInfo.code);
        this.monitorFragment.stopScanning();
        this.monitorFragment.startScanning();

        // The list is no longer sorted by other columns; clear the sort.
        if (sortInfo.ordinal != WatchlistArrayRecyclerViewAdapter.ColumnType.Code.ordinal() && sortInfo.ordinal != WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol.ordinal()) {
            // Storing ordinal -1 makes updateHeaderSortArrows draw no arrow and makes
            // setWatchlistData skip the sort on its next first load.
            JStockApplication.instance.options.setWatchlistSortInfo(JStockOptions.SortInfo.newInstance(-1, false));
            updateHeaderSortArrows();
        }

        // For a new user, the first added stock hides the instruction and turns off the new-user
        // flag.
        updateNewUserVisibility();
    }

    /**
     * Shows a long snackbar on the activity's content view. An undo action is attached only when
     * removedStocks is not null, and the snackbar is kept so addStockToWatchlist can dismiss it.
     */
    public void showSnackbar(ArrayList<RemovedStock> removedStocks, final int resId, Object... obj) {
        String message = getString(resId, obj);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.content), message, Snackbar.LENGTH_LONG);

        if (removedStocks != null) {
            snackbar.setActionTextColor(snackbarActionColor);
            snackbar.setAction(R.string.undo, new StockBatchClickListener(this, removedStocks));
        }
        snackbar.show();

        this.snackbar = snackbar;
    }

    /**
     * Removes the row for the stock's code, or does nothing when the code is not listed.
     */
    public void removeStock(StockInfo stockInfo, boolean showSnackbar) {
        final Integer index = adapter.watchlist.stockIndices.get(stockInfo.code);
        final int pos = index != null ? index : -1;
        if (pos < 0) {
            return;
        }
        removeRows(Collections.singletonList(pos), showSnackbar, false);
    }

    /**
     * Deletes rows from the adapter's list and its maps, stops scanning their codes, drops their
     * alert states and can offer undo through a snackbar.
     */
    public void removeRows(List<Integer> positions, boolean showSnackbar, boolean addToHistory) {
        recyclerView.setItemAnimator(this.itemAnimator);

        final AlertStateManager alertStateManager = JStockOptions.getAlertStateManager(this.country);
        final ArrayList<RemovedStock> removed = new ArrayList<>();

        // Remove in reverse order so the remaining positions stay valid.
        for(int i = positions.size() - 1; i >= 0; i--) {
            // Positions are used from last to first, so for [1, 4] row 4 goes before row 1; this
            // assumes the list is in ascending order, as the action mode supplies it.
            final int pos = positions.get(i);
            final AlertThreshold alertPrices;
            if (pos < 0 || pos >= watchlistData.stocks.size()) {
                alertPrices = null;
            } else {
                final Code code = watchlistData.stocks.get(pos).code;
                alertPrices = watchlistData.alerts.get(code);
            }

            // Thresholds are read before the row's alerts entry is removed below, so undo can
            // restore them; a missing entry becomes an empty AlertThreshold.
            final AlertThreshold ap = (alertPrices != null ? alertPrices : new AlertThreshold());

            Stock s = null;
            final int size = adapter.watchlist.stocks.size();
            if (pos >= 0 && pos < size) {
                s = adapter.watchlist.stocks.get(pos);
                final Code code = s.code;
                adapter.watchlist.stocks.remove(pos);
                adapter.watchlist.alerts.remove(code);
                adapter.watchlist.stockIndices.remove(code);

                final Symbol symbol = s.symbol;
                // The symbol's row count drops by one, and the key is removed when it reaches
                // zero. For example, a count of 2 becomes 1, and a count of 1 removes the symbol.
                final Integer count = adapter.symbolCounts.get(symbol);
                if (count != null) {
                    final int newCount = count - 1;
                    if (newCount <= 0) {
                        adapter.symbolCounts.remove(symbol);
                    } else {
                        adapter.symbolCounts.put(symbol, newCount);
                    }
                }

                // Shift the indices of the following rows.
                final int newSize = adapter.watchlist.stocks.size();
                // Every later row moves up one place. For example, removing position 1 of 4 rows
                // gives the rows that were at 2 and 3 the indices 1 and 2.
                for (int j = pos; j < newSize; j++) {
                    adapter.watchlist.stockIndices.put(adapter.watchlist.stocks.get(j).code, j);
                }
                adapter.notifyItemRemoved(pos);
                adapter.watchlist.codeChanged = true;
                JStockOptions.setJStockDBCleanupMeta(0L);
                new Handler().post(new RemoveCodeRunnable(adapter, code));
            } else {
                // An out-of-range position is logged rather than thrown, and no RemovedStock is
                // recorded for it.
                GuiUtils.logAnalyticsEvent("WatchlistArrayRecyclerViewAdapterFatal", "removeRow", Integer.toString(pos));
            }

            // Only rows actually removed stop scanning, lose their alert state and are kept for
            // undo.
            if(s != null) {
                // Stop scanning the removed stock.
                final CodeScanner codeScanner = monitorFragment.scanner;
                if (codeScanner != null) {
                    codeScanner.removeCode(s.code);
                }

                alertStateManager.remove(s.code);

                removed.add(new RemovedStock(s, ap, pos));
            }
        }

        updateEmptyView();

        if (showSnackbar) {
            // The count shown is the number of positions requested, even when some of them were
            // out of range.
            int selSize = positions.size();
            if (removed.isEmpty()) {
                showSnackbar(null, R.string.stocks_deleted_template, selSize);
            }
            else {
                // A single removal names the stock: by code for United States and United Kingdom
                // stocks, by symbol for all other countries. Undo is offered only when
                // addToHistory is true.
                if (selSize == 1) {
                    // Show the stock's symbol or code in the snackbar
                    final ArrayList<RemovedStock> removeStocks = addToHistory ? removed : null;
                    final Stock s = removed.get(0).stock;
                    final Country stockCountry = CountryUtils.getCountry(s.code);
                    final String symbolOrCode = (stockCountry != Country.UnitedState && stockCountry != Country.UnitedKingdom) ?
                            s.symbol.toString() : s.code.toString();
                    showSnackbar(removeStocks, R.string.stock_deleted_template, symbolOrCode);
                } else {
                    final ArrayList<RemovedStock> removeStocks = addToHistory ? removed : null;
                    showSnackbar(removeStocks, R.string.stocks_deleted_template, selSize);
                }
            }
        }
    }

    /**
     * True when the code has an entry in stockIndices.
     */
    public boolean isInWatchlist(Code code) {
        return this.watchlistData.stockIndices.containsKey(code);
    }

    /**
     * Handles a search dropdown action: TRUE adds the stock, FALSE removes it with a snackbar but
     * no undo, and null opens the detail screen.
     */
    public void onDropDownAction(StockInfoType stockInfoType, Boolean add) {
        if (adapter == null) {
            // Fragment might not be fully loaded yet.
            return;
        }

        final StockInfo stockInfo = stockInfoType.stockInfo;

        if (Boolean.TRUE.equals(add)) {
            addStockToWatchlist(stockInfo);
            GuiUtils.logAnalyticsEvent("drop_down_add_stock", null, null);
        } else if (Boolean.FALSE.equals(add)) {
            removeStock(stockInfo, true);
            GuiUtils.logAnalyticsEvent("drop_down_remove_stock", null, null);
        } else {
            if (getActivity() instanceof JStockFragmentActivity) {
                ((JStockFragmentActivity)getActivity()).searchView.setTemporaryIgnoreDismissDropDown(true);
            }
            // The detail screen is told whether the stock is already listed; the dropdown is set
            // to ignore dismissal for a while before it opens.
            GuiUtils.startDetailedActivity(this, stockInfo, null, true, isInWatchlist(stockInfo.code));
            GuiUtils.logAnalyticsEvent("drop_down_study_stock", null, null);
        }
    }

    /**
     * Finishing the mode triggers onDestroyActionMode, which resets actionMode to null and clears
     * the selection.
     */
    public void finishActionMode() {
        if (null != actionMode) {
            actionMode.finish();
        }
        if (null != adapter) {
            adapter.selectionMode = false;
        }
    }

    /**
     * Requires an open action mode and an adapter. When no rows are left selected it closes the
     * mode instead of setting a title.
     */
    public void updateActionModeTitle() {
        final int itemsSelected = adapter.selectedPositions.size();
        if (itemsSelected <= 0) {
            actionMode.finish();
            adapter.selectionMode = false;
            return;
        }
        final String title = getString(R.string.selected_template, itemsSelected);
        actionMode.setTitle(title);
    }

    /**
     * Callable from any thread; the change is posted to the UI thread, and nothing happens once
     * the view or the activity is gone.
     */
    public void setRefreshing(final boolean refreshing) {
        final SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> swipeRefreshLayout.setRefreshing(refreshing));
            }
        }
    }

    /**
     * Saves the list only when its codes changed: a RealtimeSaveTask is recorded in pendingTasks
     * and run on the queue's executor. codeChanged is not reset here.
     */
    public void startStockInfoFetch() {
        if (this.watchlistData != null && this.watchlistData.codeChanged) {
            // Update Watchlist file asynchronously
            final FileSyncQueue repository = FileSyncQueue.INSTANCE;
            final FileSyncQueue.RealtimeSaveTask saveTask = repository.new RealtimeSaveTask(this.country, this.countryName, this.watchlistData);
            repository.pendingTasks.add(saveTask);
            repository.executor.execute(saveTask);
        }
    }

    /**
     * Updates the added flag in the search dropdown to indicate whether a stock was added/removed
     * to/from the watchlist.
     *
     * @param code The {@link org.ixraro.jstock.engine.Code} to update
     * @param added Whether the stock was added or removed
     */
    public void updateAddedFlag(Code code, boolean added) {
        // Marks the first matching entry in whichever search adapter is attached, then redraws
        // that adapter.
        if (!(getActivity() instanceof JStockFragmentActivity)) {
            return;
        }

        final JStockFragmentActivity activity = (JStockFragmentActivity) getActivity();
        final JStockAutoCompleteTextView autoCompleteTextView = activity.searchView.autoComplete;
        final ListAdapter adapter = autoCompleteTextView.getAdapter();

        if (autoCompleteTextView.infoAdapter != null &&
                adapter == autoCompleteTextView.infoAdapter) {
            for (StockInfoType stockInfoType : autoCompleteTextView.infoAdapter.infos) {
                if (stockInfoType.stockInfo.code.equals(code)) {
                    stockInfoType.added = added;
                    break;
                }
            }
            autoCompleteTextView.infoAdapter.notifyDataSetChanged();
        }

        if (autoCompleteTextView.stockAdapter != null &&
                adapter == autoCompleteTextView.stockAdapter) {
            for (StockEntry stockEntry : autoCompleteTextView.stockAdapter.entries) {
                if (stockEntry.getDispCode().equals(code.toString())) {
                    stockEntry.setAdded(added);
                    break;
                }
            }
            autoCompleteTextView.stockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request codes 35 and 36 are handled here; every other code goes to the superclass.
        if (requestCode != 35 && requestCode != 36) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == 36) {
            if (getActivity() instanceof JStockFragmentActivity) {
                final JStockSearchView searchView = ((JStockFragmentActivity) getActivity()).searchView;
                // For request 36 the search view gets focus back after 200 ms.
                searchView.autoComplete.postDelayed(new SearchViewFocusRunnable(searchView), 200L);
            }
        }

        // Both extras must be present; otherwise the result changes nothing.
        if(data != null && data.hasExtra("INTENT_EXTRA_STOCK_INFO") && data.hasExtra("INTENT_EXTRA_ADD_REMOVE_FLAG")) {
            final StockInfo stockInfo = data.getParcelableExtra("INTENT_EXTRA_STOCK_INFO");
            final boolean addStock = data.getBooleanExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", true);

            // Before the list is loaded, the latest request replaces any earlier pending one, and
            // the search flag takes the requested state.
            if (watchlistData == null) {
                // Apply once the watchlist is loaded.
                if (addStock) {
                    pendingAddStock = stockInfo;
                    pendingRemoveStock = null;
                } else {
                    pendingRemoveStock = stockInfo;
                    pendingAddStock = null;
                }

                if (requestCode == 36) {
                    updateAddedFlag(stockInfo.code, addStock);
                }
            } else {
                if (addStock) {
                    if (false == isInWatchlist(stockInfo.code)) {
                        addStockToWatchlist(stockInfo);
                    }
                } else {
                    removeStock(stockInfo, false);
                }

                if (requestCode == 36) {
                    // After the change, the search flag is set from actual membership, so a
                    // request to add a code that is already listed still leaves the flag set.
                    updateAddedFlag(stockInfo.code, isInWatchlist(stockInfo.code));
                }
            }
        }
    }

    /**
     * Timeout fallback armed by refreshPrices. It ends the refresh state and the indicator even if
     * the scanner has not reported yet; accept cancels it when a batch arrives first.
     */
    public class RefreshFinisher implements Runnable {
        @Override
        public void run() {
            refreshInProgress = false;
            refreshUi();
            WatchlistFragment.this.setRefreshing(false);
        }
    }

    /**
     * Selection action mode callbacks: a delete menu and a status bar color while the mode is
     * open, and cleanup when it closes.
     */
    public class SelectionActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.buy_portfolio_list_select_menu, menu);

            // Changes the color of the status bar
            final Activity activity = getActivity();
            if (null != activity) {
                // The status bar takes the action mode color while selection is active and gets
                // primaryDarkColor back in onDestroyActionMode.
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
                case R.id.menu_delete: {
                    // Keys of a SparseBooleanArray come out in ascending order, which is the order
                    // removeRows needs.
                    final SparseBooleanArray selectedPositions = adapter.selectedPositions;
                    final ArrayList<Integer> positions = new ArrayList<>(selectedPositions.size());
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        positions.add(selectedPositions.keyAt(i));
                    }
                    // Removes the rows with a snackbar and undo, then marks the selection as not
                    // restorable so the closing mode skips its full redraw.
                    removeRows(positions, true, true);
                    // Keep the deleted items from being reselected
                    selectionRestorable = false;
                    mode.finish();
                    adapter.selectionMode = false;
                    return true;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection. A restorable selection is followed by a full redraw; otherwise
            // only the flag is set back to true. Dragging and swiping are turned back on either
            // way.
            actionMode = null;
            adapter.selectedPositions.clear();
            if (selectionRestorable) {
                // Restore the selection to its previous state
                adapter.notifyDataSetChanged();
            } else {
                selectionRestorable = true;
            }
            adapter.selectionMode = false;

            // Restore the color of the status bar
            final Activity activity = getActivity();
            if (null != activity) {
                activity.getWindow().setStatusBarColor(primaryDarkColor);
            }
            touchCallback.longPressEnabled = true;
            touchCallback.swipeEnabled = true;
        }
    }

    /**
     * Handles four cases. An empty list with the empty view showing swaps the spinner for the
     * not-found message once. A non-empty list with the empty view hidden needs nothing. Both
     * other cases post WatchlistVisibilityRunnable, which runs after the RecyclerView's pending
     * layout.
     */
    public void updateEmptyView() {
        if (null == adapter) {
            // Fragment might not be fully loaded yet.
            return;
        }

        final boolean empty = adapter.watchlist.stocks.isEmpty();
        final int visibility = emptyView.getVisibility();
        if (empty) {
            if (visibility == View.VISIBLE) {
                // Hide the loading spinner and show the not found message
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (visibility != View.VISIBLE) {
            return;
        }
        recyclerView.post(new WatchlistVisibilityRunnable(this));
    }

    /**
     * A new user with a loaded but empty list sees the instruction. The first non-empty list shows
     * the main layout and turns the new-user flag off for good. Non-new users always get the main
     * layout.
     */
    public void updateNewUserVisibility() {
        final JStockOptions options = JStockApplication.instance.options;
        if (options.isNewUser()) {
            if (this.watchlistData == null) {
                // Nothing changes until data is loaded, so the layout stays as inflated.
                return;
            }
            if (this.watchlistData.stocks.isEmpty()) {
                // Show instruction to the user
                this.instructionView.setVisibility(View.VISIBLE);
                this.screenMainLayout.setVisibility(View.GONE);
            } else {
                // Turn off new user instruction
                this.instructionView.setVisibility(View.GONE);
                this.screenMainLayout.setVisibility(View.VISIBLE);
                options.turnOffNewUser();
            }
        } else {
            this.instructionView.setVisibility(View.GONE);
            this.screenMainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<WatchlistData> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the loader reads the file for this fragment's country and
        // name.
        return new WatchlistLoader(getActivity(), country, countryName);
    }

    @Override
    public void onLoadFinished(Loader<WatchlistData> loader, WatchlistData data) {
        // Also runs when a restarted loader delivers its kept list, so setWatchlistData may
        // receive the same data again.
        setWatchlistData((WatchlistData)data);
    }

    @Override
    public void onLoaderReset(Loader<WatchlistData> loader) {
    }
}
