/*
 * onReceive turns widget taps, alarms, connectivity changes and resize broadcasts into updates of
 * per-widget WidgetState kept in static maps, because each broadcast may reach a fresh receiver
 * instance. Views are fetched per widget and layout from StockRepository, changed, and sent
 * through pushViews. bindViews wires every button to a PendingIntent that broadcasts back into
 * onReceive, then queues a WidgetUpdateTask; switching, sorting and update tasks all run on the
 * single-thread executor in submission order. Reads and writes of the cached watchlists and
 * realtime CSV files go through the lock monitor. A refresh tap shows a progress state that a
 * WidgetRefreshTask clears ten seconds later on the main thread, unless stopRefresh cancels it
 * first.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixraro.jstock.alert.MarketHours;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.DetailedStockFragmentActivity;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

import config.AppConfig;
import app.sync.FileSyncQueue;
import network.NetworkUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;
import app.widget.WidgetDbHelper;
import app.widget.WidgetUpdateTask;

/**
 * Holds no instance fields; everything that must last between broadcasts is static, because a
 * receiver instance only lives for one onReceive call.
 */
public class JStockAppWidgetProvider extends AppWidgetProvider {

    /**
     * Header views in column order; updateColumnTitles indexes this with the sorted column, so
     * entry i must be the view that bindViews wires to the sort intent carrying CLICKED_COLUMN_KEY
     * i.
     */
    public static final int[] textViewIds = new int[] { R.id.text_view_0, R.id.text_view_1, R.id.text_view_2 };
    // Per widget state, keyed by app widget id.
    public static final ConcurrentHashMap<Integer, WidgetState> widgetStates =
            new ConcurrentHashMap<Integer, WidgetState>();
    /**
     * Bound to the main looper, so WidgetRefreshTask runs on the UI thread; its delayed posts are
     * cancelled through cancelRefreshTask using the exact task object that was posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The WidgetRefreshTask currently posted on mainHandler for each widget id.
    private static final ConcurrentHashMap<Integer, WidgetRefreshTask> pendingRefreshTasks =
            new ConcurrentHashMap<Integer, WidgetRefreshTask>();
    // Guards access to the cached and stored watchlists.
    public static final Object lock = new Object();
    // Single thread executor, so that widget tasks run one after another.
    public static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Picks the widget refresh interval as the larger of a remote-config minimum and the user's
     * scan speed. It uses the market-open minimum when the country set is null or any listed
     * market counts as open, and the after-market minimum otherwise. Any exception, including a
     * failed static initialiser, is logged and the fixed fallback 30 * 60 * 1000 + 2 = 1,800,002
     * is returned. Example: market-open minimum 60000, scan speed 120000, one market open gives
     * 120000.
     */
    public static long getBestScanSpeed() {
        try {
            // A null set skips the market-hours check and goes straight to the market-open
            // minimum.
            final Set<Country> countries = JStockOptions.getAppWidgetCountries();
            if (countries == null) {
                return Math.max(AppConfig.getInstance().getLong("home_widget_min_delay"), JStockApplication.instance.options.getScanSpeed());
            }
            FirebaseRemoteConfig ds = AppConfig.getInstance();
            // The same after-market value is both passed to isMarketOpen as its second argument
            // and used as the closed-market minimum at the end.
            final long minDelaySec = ds.getLong("home_widget_after_market_closed_min_delay");
            // The first open market ends the search; for {A, B} with only B open, the loop returns
            // while visiting B.
            for (Country c : countries) {
                if (MarketHours.isMarketOpen(c, minDelaySec)) {
                    return Math.max(ds.getLong("home_widget_min_delay"), JStockApplication.instance.options.getScanSpeed());
                }
            }
            // Reached when every listed market is closed, and also for an empty set, because the
            // loop body then never runs.
            return Math.max(minDelaySec, JStockApplication.instance.options.getScanSpeed());
        }
        catch (final Exception | ExceptionInInitializerError ex) {
            try {
                // The raw APP_WIDGET_COUNTRIES preference is attached to show which saved value
                // was in use when the failure happened; if reading it throws as well, the second
                // event carries both messages.
                GuiUtils.logAnalyticsEvent("JStockAppWidgetProviderFatal", "getBestScanSpeed2", JStockApplication.instance.preferences.getString("APP_WIDGET_COUNTRIES", null) + ", " + ex.getMessage());
            }
            catch (final Exception ex2) {
                GuiUtils.logAnalyticsEvent("JStockAppWidgetProviderFatal", "getBestScanSpeed3", ex2.getMessage() + ", " + ex.getMessage());
                Log.e("JStockAppWidgetProvider", "", ex2);
            }
            Log.e("JStockAppWidgetProvider", "", ex);
        }
        // Fallback to our default value. 30 minutes
        return 30 * 60 * 1000 + 2;
    }

    /**
     * Returns the state of a widget, creating it on first use and then filling country, name and
     * both layout ids from the saved configuration while any of them is still missing. With no
     * saved configuration those fields stay null or 0, so every later call tries again.
     */
    public static WidgetState getWidgetState(final Context context, final int appWidgetId) {
        // Lock-free read of the concurrent map; only a miss takes the lock.
        WidgetState widgetState = widgetStates.get(appWidgetId);
        if (widgetState == null) {
            synchronized (widgetStates) {
                // Checked again under the lock so that two threads missing at the same moment
                // still end up sharing one WidgetState.
                widgetState = widgetStates.get(appWidgetId);
                if (widgetState == null) {
                    widgetState = new WidgetState();
                    widgetStates.put(appWidgetId, widgetState);
                }
            }
        }

        // 0 is the unset value for both layout ids, matching the WidgetState defaults.
        if (widgetState.country == null || widgetState.name == null || widgetState.fragmentLayoutId == 0 || widgetState.rowLayoutId == 0) {
            synchronized (widgetStates) {
                // Re-checked inside the lock so only one thread loads the configuration into a
                // still-empty state.
                if (widgetState.country == null || widgetState.name == null || widgetState.fragmentLayoutId == 0 || widgetState.rowLayoutId == 0) {
                    final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
                    if (configure != null) {
                        final HomeMenuRowInfo homeMenuRowInfo = configure.homeMenuRowInfo;
                        widgetState.country = homeMenuRowInfo.country;
                        widgetState.name = homeMenuRowInfo.name;

                        // Fragment and row layouts are chosen together, so a widget never mixes
                        // dark and light variants.
                        if (configure.darkTheme) {
                            widgetState.fragmentLayoutId = R.layout.widget_watchlist_fragment_material_dark;
                            widgetState.rowLayoutId = R.layout.widget_watchlist_row_layout_material_dark;
                        } else {
                            widgetState.fragmentLayoutId = R.layout.widget_watchlist_fragment_material_light;
                            widgetState.rowLayoutId = R.layout.widget_watchlist_row_layout_material_light;
                        }
                    }
                }
            }
        }
        return widgetState;
    }

    /**
     * Dispatches on the action string; most widget-specific actions read the widget id from
     * EXTRA_APPWIDGET_ID, defaulting to INVALID_APPWIDGET_ID. Every branch then falls through to
     * super.onReceive, which routes the standard widget broadcasts to onUpdate, onDeleted,
     * onEnabled, onDisabled and onAppWidgetOptionsChanged.
     */
    @Override
    @SuppressLint("NewApi")
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // Moves the widget to the watchlist named in the extras; nothing happens unless that
        // watchlist differs from the saved one.
        if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SWITCH_ACTION")) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final Country country = (Country)intent.getParcelableExtra("COUNTRY_KEY");
            final String name = intent.getStringExtra("NAME_KEY");

            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure != null) {
                final HomeMenuRowInfo homeMenuRowInfo = configure.homeMenuRowInfo;
                // Either a different country or a different name counts as a change.
                if (homeMenuRowInfo.country != country || !homeMenuRowInfo.name.equals(name)) {
                    // The new configuration keeps the row type, size and theme, replacing only
                    // country and name.
                    AppWidgetConfigureFragmentActivity.saveConfigure(
                            context,
                            appWidgetId,
                            AppWidgetConfigureFragmentActivity.Configure.newInstance(
                                    HomeMenuRowInfo.newInstance(configure.homeMenuRowInfo.type, country, name, configure.homeMenuRowInfo.getSize()),
                                    configure.darkTheme
                            )
                    );

                    // The in-memory state is reset too, since getWidgetState only reloads from the
                    // configuration when fields are missing and would otherwise keep the old
                    // watchlist.
                    final WidgetState widgetState = getWidgetState(context, appWidgetId);
                    widgetState.country = country;
                    widgetState.name = name;
                    // The list is reloaded by the update task started from bindViews.
                    widgetState.stocks = new WatchlistData();
                    // Zero marks the new watchlist as never fetched.
                    widgetState.lastFetchTime = 0;

                    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // Rebinds at once; with the stocks emptied above, bindViews shows the loading
                    // indicator until the queued task fills them.
                    bindViews(context, appWidgetManager, appWidgetId, true);
                }
            }
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.TOGGLE_ACTION")) {
            // Reached by tapping the watchlist area; the switching runs as a SwitchWatchlistTask
            // on the executor, behind any widget task already queued.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure != null) {
                final HomeMenuRowInfo homeMenuRowInfo = configure.homeMenuRowInfo;
                final Country country = homeMenuRowInfo.country;
                final String name = homeMenuRowInfo.name;
                // The task starts from the currently saved country and name.
                final SwitchWatchlistTask switchWatchlistTask = new SwitchWatchlistTask(country, name, context, appWidgetId);
                executor.execute(switchWatchlistTask);
            }
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.ADD_ACTION")) {
            // Opens the main activity with the widget's watchlist and the search menu id as
            // extras.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            // Unconfigured widgets open nothing, since there is no watchlist to pass.
            if (configure != null && configure.homeMenuRowInfo != null) {
                final Intent jstockActivityIntent = new Intent(context, JStockFragmentActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver
                // context; CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity
                // instead of stacking another.
                jstockActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                jstockActivityIntent.putExtra("INTENT_EXTRA_HOME_MENU_ROW_INFO", configure.homeMenuRowInfo);
                jstockActivityIntent.putExtra("INTENT_EXTRA_CLICKED_OPTIONS_MENU", R.id.menu_search);
                context.startActivity(jstockActivityIntent);
            }
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.REFRESH_ACTION")) {
            // Shows a refreshing state immediately, rebinds with loading, and arms a ten-second
            // timer that ends the state.
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Now, we are in refreshing state.
            final WidgetState widgetState = getWidgetState(context, appWidgetId);
            // While this is true, updateStatusBar does not push a last-update or connection
            // message.
            widgetState.refreshing = true;
            final String statusBarMessage = context.getString(R.string.refresh_stock_prices);

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Swaps the refresh button for the progress bar and pushes this partial update before
            // bindViews, so the feedback appears without waiting for the rebind.
            final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
            views.setViewVisibility(R.id.refresh_button, View.INVISIBLE);
            views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            views.setTextViewText(R.id.status_bar, statusBarMessage);
            pushViews(appWidgetManager, appWidgetId, views);

            bindViews(context, appWidgetManager, appWidgetId, true);
            // Leave the refreshing state after 10 seconds.
            cancelRefreshTask(appWidgetId);
            // The earlier timer for this widget was cancelled just above, so repeated taps restart
            // the ten seconds instead of stacking timers; the new task is recorded so stopRefresh
            // and onDeleted can cancel it.
            final WidgetRefreshTask widgetRefreshTask = new WidgetRefreshTask(context, appWidgetId);
            pendingRefreshTasks.put(appWidgetId, widgetRefreshTask);
            mainHandler.postDelayed(widgetRefreshTask, 10000L);
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.ALARM_UPDATE_ACTION")) {
            // Logs the interval getBestScanSpeed currently chooses, then rebinds every widget of
            // this provider through onUpdate.
            GuiUtils.logAnalyticsEvent("JStockAppWidgetProvider", "ALARM_UPDATE_ACTION", Long.toString(JStockAppWidgetProvider.getBestScanSpeed()));

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName componentName = new ComponentName(context, getClass().getName());
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // onUpdate itself skips widgets without a saved configuration.
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.MAIN_APP_UPDATE_ACTION")) {
            // Queued on the executor so it runs after any widget task already submitted.
            final RefreshWatchlistTask refreshWatchlistTask = new RefreshWatchlistTask(context);
            executor.execute(refreshWatchlistTask);
        }
        else if (action.equals("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SORT_ACTION")) {
            // If this key is not defined, we will end up with invalid value, such as -1.
            final int clickedColumn = intent.getIntExtra("CLICKED_COLUMN_KEY", -1);

            // Only the three header columns 0 to 2 are valid; the -1 default from a missing extra
            // is dropped here.
            if (clickedColumn >= 0 && clickedColumn <= 2) {
                final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                final JStockOptions jStockOptions = JStockApplication.instance.options;
                final JStockOptions.SortInfo oldSortInfo = jStockOptions.getWatchlistSortInfo();
                // The clicked column's type becomes the sort key and the direction always flips
                // from the previous sort, even when a different column was clicked. Example:
                // previous sort ascending on column 0, tap on column 2 gives column 2's type,
                // descending.
                final JStockOptions.SortInfo newSortInfo = JStockOptions.SortInfo.newInstance(jStockOptions.getWatchlistColumnType(clickedColumn).ordinal(), !oldSortInfo.ascending);
                jStockOptions.setWatchlistSortInfo(newSortInfo);

                // Update first, we have fast response on UI. Actual sorting will be
                // done later, in a background thread.
                updateColumnTitles(context, appWidgetId);

                // The sort itself runs on the executor, ordered after any task already queued for
                // the widgets.
                final SortWatchlistTask sortWatchlistTask = new SortWatchlistTask(context, appWidgetId);
                executor.execute(sortWatchlistTask);
            }
        }
        else if(action.equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
            // Resize broadcast from a launcher that reports the new size in grid cells under its
            // own extra keys rather than through widget options.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final int appWidgetId = intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            final int spanX = intent.getIntExtra("widgetspanx", 0);
            final int spanY = intent.getIntExtra("widgetspany", 0);

            // Widget ids of 0 or less and non-positive spans are ignored.
            if(appWidgetId > 0 && spanX > 0 && spanY > 0) {
                Bundle newOptions = new Bundle();

                // Cells become dp as 70 * span - 30, the inverse of the row formula in
                // updateHeaderVisibility; spanY 3 gives 180 dp, which maps back to (180 + 30) / 70
                // = 3 rows.
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                        (spanX*70) - 30);

                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                        (spanY * 70) - 30);

                // Only header visibility reacts; these options are built locally and not stored
                // with the AppWidgetManager.
                onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            }
        }
        else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The application context is preferred for the connectivity check, with the receiver's
            // context as fallback when it is null.
            final Context applicationContext = JStockApplication.instance;
            final boolean isConnected = NetworkUtils.isConnected(applicationContext != null ? applicationContext : context);
            if (isConnected) {
                // A null context is only logged, since no AppWidgetManager can be obtained without
                // one.
                if (context == null) {
                    GuiUtils.logAnalyticsEvent("JStockAppWidgetProviderFatal", "connectivityAction", null);
                } else {
                    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    final ComponentName componentName = new ComponentName(context, getClass().getName());
                    final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                    // On regaining a connection every configured widget of this provider is
                    // rebound.
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
            }
        }
        else if (action.equals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")) {
            // Rebinds every widget of this provider, not only the resized one; when the intent
            // carries the id and options, super.onReceive below also passes it to
            // onAppWidgetOptionsChanged for the header.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName componentName = new ComponentName(context, getClass().getName());
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            onUpdate(context, appWidgetManager, appWidgetIds);
        }

        // Runs after every branch; for the custom actions the base class finds no standard action
        // and does nothing more.
        super.onReceive(context, intent);
    }

    /**
     * Rebinds only widgets that have a saved configuration, recomputing each one's header
     * visibility from its current options before bindViews. load is true only for the last
     * configured widget: ids [4, 7, 9] give false, false, true.
     */
    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final List<Integer> validAppWidgetIds = new ArrayList<Integer>();

        // Only widgets which have been configured are updated.
        for (int appWidgetId : appWidgetIds) {
            // Widgets still being configured have no saved Configure and are left untouched.
            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            if (configure == null) {
                continue;
            }
            validAppWidgetIds.add(appWidgetId);
        }

        final int size = validAppWidgetIds.size();

        for (int i = 0; i < size; i++) {
            final int appWidgetId = validAppWidgetIds.get(i);
            updateHeaderVisibility(context, appWidgetManager, appWidgetId, null);
            bindViews(context, appWidgetManager, appWidgetId, i == (size - 1));
        }

        // The base onUpdate receives the full, unfiltered id array.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Shows the column header only when the widget is tall enough for three rows, reading the
     * height from newOptions when given, otherwise from the widget's current options.
     */
    @SuppressLint("NewApi")
    public static void updateHeaderVisibility(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        final int rows;

        final int widgetHeightDp;
        if (newOptions == null)
            widgetHeightDp = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        else
            widgetHeightDp = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        //One row is 70 dp
        //so we add 30 to the size and divide 70 to calculate the result
        rows = (widgetHeightDp+30)/70;

        // rows is (height + 30) / 70 with integer division: 180 dp gives 3 rows and a visible
        // header, 139 dp gives 2 and hides it; a missing height reads as 0 and gives 0 rows.
        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        if (rows >= 3) {
            views.setViewVisibility(R.id.header, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.header, View.GONE);
        }
        pushViews(appWidgetManager, appWidgetId, views);
    }

    /**
     * Size changes only affect the header here; the list is not rebound.
     */
    @Override
    public final void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final Bundle newOptions) {
        updateHeaderVisibility(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onEnabled(final Context context) {
        super.onEnabled(context);
    }

    /**
     * Called when the last widget of this provider is removed.
     */
    @Override
    public final void onDisabled(final Context context) {
        super.onDisabled(context);
        // Closes the shared widget database helper.
        WidgetDbHelper.getInstance().close();
        // executor should be shut down, and a fresh one is ready for
        // widgets added later.
        executor.shutdown();
        // Shutdown lets already queued tasks finish but refuses new ones, so a fresh single-thread
        // executor replaces it for widgets added later.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Cleans up after each removed widget: its views in StockRepository, its saved configuration,
     * its state with its handler thread, and its pending refresh timer.
     */
    @Override
    public final void onDeleted(final Context context, final int[] appWidgetIds) {
        for (final int appWidgetId : appWidgetIds) {
            // getLayoutId goes through getWidgetState, so it must run before the state is removed
            // below; called afterwards it would put a new entry back into widgetStates.
            StockRepository.removeRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

            // Remove the saved configuration of the deleted widget.
            AppWidgetConfigureFragmentActivity.writeLock.lock();
            // Holding writeLock keeps this removal from interleaving with other code that takes
            // the same lock; commit writes synchronously before the lock is released.
            try {
                final SharedPreferences.Editor sp = context.getSharedPreferences("org.ixraro.jstock.gui.widget.AppWidgetConfigureFragmentActivity", 0).edit();
                sp.remove("prefix_" + appWidgetId);
                sp.commit();
            } finally {
                AppWidgetConfigureFragmentActivity.writeLock.unlock();
            }

            // remove hands back the state so its handler thread, if one was started, can be quit.
            final WidgetState widgetState = widgetStates.remove(appWidgetId);
            if (widgetState != null) {
                if (widgetState.handlerThread != null) {
                    widgetState.handlerThread.quit();
                }
            }
            cancelRefreshTask(appWidgetId);
        }
    }

    /**
     * Removes the recorded task from both the map and the main handler queue; with none recorded
     * it does nothing.
     */
    private static void cancelRefreshTask(final int appWidgetId) {
        final WidgetRefreshTask pending = pendingRefreshTasks.remove(appWidgetId);
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
        }
    }

    /**
     * Fills widgetState.stocks only when country and name are set and the list is still empty,
     * trying the StockRepository cache first and the realtime CSV file second. A non-empty file
     * result is written back to the cache, and symbol counts are recomputed after every load. An
     * empty result leaves the list empty, so the next call tries again.
     */
    public static void loadStocks(WidgetState widgetState) {
        // Country and name are read once, so a switch made during the load cannot mix values from
        // two watchlists.
        final Country countryShadow = widgetState.country;
        final String nameShadow = widgetState.name;

        // Only load when country and name are known, and nothing is loaded yet.
        if (countryShadow != null && nameShadow != null) {
            if (widgetState.stocks.stocks.isEmpty()) {
                WatchlistData watchlistData;

                // Cache and file reads happen under lock, the monitor syncStockCache holds while
                // rewriting the cache.
                synchronized (lock) {
                    watchlistData = StockRepository.loadWatchlist(countryShadow, nameShadow);
                }

                // Nothing cached. Load from file, and cache it.
                if (watchlistData == null || watchlistData.stocks.isEmpty()) {
                    final String path = WatchlistUtils.getRealtimeStockCsvPath(countryShadow, nameShadow);
                    final File file = new File(path);
                    // Waits for the file's pending sync before reading it; this wait happens
                    // outside lock, so other lock users are not held up.
                    FileSyncQueue.INSTANCE.awaitFile(path);

                    synchronized (lock) {
                        watchlistData = WatchlistUtils.loadRealtimeWatchlist(file);
                    }

                    // An empty file result is not cached, so the cache is not filled with an empty
                    // list.
                    if (!watchlistData.stocks.isEmpty()) {
                        synchronized (lock) {
                            StockRepository.saveWatchlist(countryShadow, nameShadow, watchlistData);
                        }
                    }
                }
                widgetState.stocks = watchlistData;
                // Counts are derived from the list, so they must follow every newly assigned list.
                computeSymbolCounts(widgetState);
            }
        }
    }

    /**
     * Rewrites the cache entry of the widget's saved watchlist from its realtime CSV file, keeping
     * cached Stock objects when the cache is newer. Then each file stock whose code the cache also
     * holds is replaced by the cached one, and the cache's timestamp is adopted if any replacement
     * happened. Example: file [A, B, C] at 100 and cache holding A and C at 200 give [cached A, B,
     * cached C] at 200. Without a saved configuration nothing happens.
     */
    public static void syncStockCache(Context context, int appWidgetId) {
        // The whole read-merge-write runs under lock, so loadStocks cannot read the cache between
        // this load and the save.
        synchronized (lock) {
            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            if (configure != null) {
                final HomeMenuRowInfo homeMenuRowInfo = configure.homeMenuRowInfo;
                final Country country = homeMenuRowInfo.country;
                final String name = homeMenuRowInfo.name;

                final String path = WatchlistUtils.getRealtimeStockCsvPath(country, name);
                final File file = new File(path);
                FileSyncQueue.INSTANCE.awaitFile(path);

                WatchlistData fileWatchlistData = WatchlistUtils.loadRealtimeWatchlist(file);
                WatchlistData cacheWatchlistData = StockRepository.loadWatchlist(country, name);

                // A missing cache, or one not newer than the file, skips merging and the file data
                // is saved as is.
                if (cacheWatchlistData != null && fileWatchlistData.timestamp < cacheWatchlistData.timestamp) {
                    // Let's sync.

                    final int fileWatchlistStocksSize = fileWatchlistData.stocks.size();
                    final List<Stock> cacheWatchlistStocks = cacheWatchlistData.stocks;
                    final int cacheWatchlistStocksSize = cacheWatchlistStocks.size();
                    boolean synced = false;
                    for (int i = 0; i < fileWatchlistStocksSize; i++) {
                        final Stock fileStock = fileWatchlistData.stocks.get(i);

                        // stockIndices maps a code to a position in the cache list; the bounds and
                        // code checks skip any index that no longer matches that list.
                        final Integer cacheIdxInteger = cacheWatchlistData.stockIndices.get(fileStock.code);
                        if (cacheIdxInteger != null && cacheIdxInteger < cacheWatchlistStocksSize) {
                            final Stock cacheStock = cacheWatchlistStocks.get(cacheIdxInteger);
                            // Only positions of the file list are replaced, so the result keeps
                            // the file's order and membership; cached stocks absent from the file
                            // are dropped.
                            if (cacheStock.code.equals(fileStock.code)) {
                                fileWatchlistData.stocks.set(i, cacheStock);
                                synced = true;
                            }
                        }
                    }

                    // We reuse the timestamp in cache, once any stock is taken from it.
                    if (synced) {
                        fileWatchlistData.timestamp = cacheWatchlistData.timestamp;
                    }
                }

                // Saved even when nothing was merged, so the cache ends up matching this result.
                StockRepository.saveWatchlist(country, name, fileWatchlistData);
                return;
            }
        }
    }

    /**
     * Writes the three column names into the header, prefixes the sorted column with an up or down
     * arrow, then pushes the views.
     */
    public static void updateColumnTitles(
            final Context context,
            final int appWidgetId)
    {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final JStockOptions.SortInfo sortInfo = jStockOptions.getWatchlistSortInfo();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final String columnTitle0 = JStockApplication.instance.options.getWatchlistColumnType(0).toString();
        final String columnTitle1 = JStockApplication.instance.options.getWatchlistColumnType(1).toString();
        final String columnTitle2 = JStockApplication.instance.options.getWatchlistColumnType(2).toString();

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        views.setTextViewText(R.id.text_view_0, columnTitle0);
        views.setTextViewText(R.id.text_view_1, columnTitle1);
        views.setTextViewText(R.id.text_view_2, columnTitle2);

        // The first column whose type ordinal equals the sort ordinal gets the arrow; if two
        // columns share that type only the leftmost is marked, and if none matches the index stays
        // -1 and no arrow is drawn.
        int index_of_sorted_column = -1;
        if (jStockOptions.getWatchlistColumnType(0).ordinal() == sortInfo.ordinal) {
            index_of_sorted_column = 0;
        } else if (jStockOptions.getWatchlistColumnType(1).ordinal() == sortInfo.ordinal) {
            index_of_sorted_column = 1;
        } else if (jStockOptions.getWatchlistColumnType(2).ordinal() == sortInfo.ordinal) {
            index_of_sorted_column = 2;
        }

        if (0 <= index_of_sorted_column && index_of_sorted_column <= 2) {
            final String columnType = JStockApplication.instance.options.getWatchlistColumnType(index_of_sorted_column).toString();
            if (sortInfo.ascending) {
                final String symbol = context.getString(R.string.arrow_upwards);
                views.setTextViewText(textViewIds[index_of_sorted_column], symbol + " " + columnType);
            } else {
                final String symbol = context.getString(R.string.arrow_downwards);
                views.setTextViewText(textViewIds[index_of_sorted_column], symbol + " " + columnType);
            }
        }
        pushViews(appWidgetManager, appWidgetId, views);
    }

    /**
     * Rebuilds a widget's view: click handlers for the watchlist area, add, refresh and the three
     * sort headers, title and country icon, the list adapter with its row-click template, and the
     * loading indicator when no stocks are loaded. It pushes these views at once, then queues a
     * WidgetUpdateTask carrying the load flag on the executor.
     */
    public static void bindViews(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final boolean load) {

        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        // Each intent gets a data URI of its own, so that the PendingIntents of
        // different widgets are not treated as equal.
        final Intent addIntent = new Intent(context, JStockAppWidgetProvider.class);
        addIntent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.ADD_ACTION");
        addIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI, built from the intent's own content including the widget id, makes intents
        // of different widgets unequal under Intent.filterEquals, which ignores extras; without it
        // getBroadcast would return one shared PendingIntent and FLAG_UPDATE_CURRENT would
        // overwrite its widget id.
        addIntent.setData(Uri.parse(addIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent switchIntent = new Intent(context, JStockAppWidgetProvider.class);
        switchIntent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.TOGGLE_ACTION");
        switchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        switchIntent.setData(Uri.parse(switchIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent refreshIntent = new Intent(context, JStockAppWidgetProvider.class);
        refreshIntent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.REFRESH_ACTION");
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sort0Intent = new Intent(context, JStockAppWidgetProvider.class);
        sort0Intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SORT_ACTION");
        sort0Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sort0Intent.putExtra("CLICKED_COLUMN_KEY", 0);
        sort0Intent.setData(Uri.parse(sort0Intent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sort1Intent = new Intent(context, JStockAppWidgetProvider.class);
        sort1Intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SORT_ACTION");
        sort1Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sort1Intent.putExtra("CLICKED_COLUMN_KEY", 1);
        sort1Intent.setData(Uri.parse(sort1Intent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sort2Intent = new Intent(context, JStockAppWidgetProvider.class);
        sort2Intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SORT_ACTION");
        sort2Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sort2Intent.putExtra("CLICKED_COLUMN_KEY", 2);
        sort2Intent.setData(Uri.parse(sort2Intent.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent switchPendingIntent = PendingIntent.getBroadcast(context, 0, switchIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent addPendingIntent = PendingIntent.getBroadcast(context, 0, addIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent sort0PendingIntent = PendingIntent.getBroadcast(context, 0, sort0Intent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        // The sort intents also get distinct request codes 1 and 2, beside their own data URIs.
        final PendingIntent sort1PendingIntent = PendingIntent.getBroadcast(context, 1, sort1Intent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent sort2PendingIntent = PendingIntent.getBroadcast(context, 2, sort2Intent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the watchlist area sends TOGGLE_ACTION; no view wired here sends SWITCH_ACTION.
        views.setOnClickPendingIntent(R.id.watchlist_linear_layout, switchPendingIntent);
        views.setOnClickPendingIntent(R.id.add_button, addPendingIntent);
        views.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);
        views.setOnClickPendingIntent(R.id.text_view_0, sort0PendingIntent);
        views.setOnClickPendingIntent(R.id.text_view_1, sort1PendingIntent);
        views.setOnClickPendingIntent(R.id.text_view_2, sort2PendingIntent);

        // Title and country icon are set only once the state knows its country; until then earlier
        // values remain.
        final WidgetState widgetState = getWidgetState(context, appWidgetId);
        if (widgetState.country != null) {
            views.setTextViewText(R.id.title_text_view, widgetState.name);
            views.setImageViewResource(R.id.country_image_view, widgetState.country.icon);
        }

        // Specify the service providing the collection.
        final Intent serviceIntent = new Intent(context, AppWidgetRemoteViewsService.class);
        // Add the app widget ID to the intent extras.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A distinct data URI per widget lets the platform keep a separate RemoteViewsFactory for
        // each widget, since the service tells intents apart with filterEquals.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(android.R.id.list, serviceIntent);

        final Intent clickIntentTemplate = new Intent(context, DetailedStockFragmentActivity.class);
        clickIntentTemplate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        // Rows of the list merge their own fill-in intents into this template, so one
        // PendingIntent serves every row.
        final PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, 0, clickIntentTemplate, GuiUtils.withTranslucentNavigation(PendingIntent.FLAG_UPDATE_CURRENT));
        views.setPendingIntentTemplate(android.R.id.list, clickPendingIntentTemplate);

        // Show the loading indicator until the stocks are loaded.
        if (widgetState.stocks.stocks.isEmpty()) {
            views.setViewVisibility(android.R.id.list, View.GONE);
            views.setViewVisibility(android.R.id.empty, View.VISIBLE);

            views.setViewVisibility(R.id.list_view_progress_bar, View.VISIBLE);
            views.setViewVisibility(R.id.not_found_linear_layout, View.GONE);
        }

        // Pushed before the background task is queued, so buttons work and the loading state shows
        // immediately.
        pushViews(appWidgetManager, appWidgetId, views);

        // Load and render the watchlist in background.
        WidgetState widgetStateShadow = getWidgetState(context, appWidgetId);
        // Queued on the single-thread executor, so it runs after any earlier switch, sort or
        // update task.
        final WidgetUpdateTask watchlistUpdateTask = new WidgetUpdateTask(appWidgetId, appWidgetManager, context, widgetStateShadow, load);
        executor.execute(watchlistUpdateTask);
    }

    /**
     * Writes the status bar from the widget's state: the last update time when the list has a
     * timestamp, otherwise a connection message, and pushes it. During a refresh it only puts the
     * refresh message into the views without pushing them.
     */
    public static void updateStatusBar(
            final int appWidgetId,
            final AppWidgetManager appWidgetManager,
            final Context context)
    {
        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        // A widget with no state yet counts as not refreshing.
        final WidgetState currentWidgetState = widgetStates.get(appWidgetId);
        if (currentWidgetState == null || !currentWidgetState.refreshing) {
            // getWidgetState creates the state here if it was missing.
            final WatchlistData watchlistData = getWidgetState(context, appWidgetId).stocks;
            final long timestamp = watchlistData.timestamp;
            if (timestamp != 0L) {
                final Date then = new Date(timestamp);
                // Same-day timestamps show only the time, older ones only the date.
                final String time = GuiUtils.isSameDay(timestamp) ? GuiUtils.getTimeFormat().format(then) : GuiUtils.getDateFormat().format(then);
                views.setTextViewText(R.id.status_bar, String.format(context.getString(R.string.last_update_template), time));
            } else {
                // With no timestamp: connected with an empty list shows connected, connected with
                // stocks shows connecting, and offline shows no_connection.
                views.setTextViewText(R.id.status_bar,
                        NetworkUtils.isConnected(JStockApplication.instance)
                        ? watchlistData.stocks.isEmpty() ? context.getString(R.string.connected) : context.getString(R.string.connecting)
                        : context.getString(R.string.no_connection));
            }
            pushViews(appWidgetManager, appWidgetId, views);
            return;
        }

        // While refreshing, only the views are changed here.
        views.setTextViewText(R.id.status_bar, context.getString(R.string.refresh_stock_prices));
    }

    /**
     * Prefers the layout id already in the state; otherwise derives it from the saved theme, and
     * falls back to the light layout when no configuration exists.
     */
    public static int getLayoutId(final Context context, final int appWidgetId) {
        WidgetState widgetState = getWidgetState(context, appWidgetId);
        if (widgetState.fragmentLayoutId != 0) {
            return widgetState.fragmentLayoutId;
        }
        // Fall back to the theme of the saved configuration.
        final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
        if (configure != null) {
            if (configure.darkTheme) {
                return R.layout.widget_watchlist_fragment_material_dark;
            }
        }
        return R.layout.widget_watchlist_fragment_material_light;
    }

    // Counts how often each symbol appears in the watchlist.
    public static void computeSymbolCounts(final WidgetState widgetState) {
        // Builds a fresh map and assigns it at the end, so old counts are replaced rather than
        // added to. Example: symbols [X, Y, X] give {X=2, Y=1}; an empty list gives an empty map.
        final HashMap<Symbol, Integer> symbolCounts = new HashMap<Symbol, Integer>();

        for (Stock stock : widgetState.stocks.stocks) {
            final Symbol symbol = stock.symbol;
            final Integer count = symbolCounts.get(symbol);
            if (count == null) {
                symbolCounts.put(symbol, 1);
            } else {
                symbolCounts.put(symbol, count + 1);
            }
        }

        widgetState.symbolCounts = symbolCounts;
    }

    /**
     * Sends the views to the widget host; any Throwable from updateAppWidget is logged and
     * swallowed so executor tasks and broadcast handling carry on.
     */
    public static void pushViews(
        final AppWidgetManager appWidgetManager,
        final int appWidgetId,
        final RemoteViews views)
    {
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Throwable t) {
            Log.e("JStockAppWidgetProvider", "", t);
        }
    }

    /**
     * Ends the refreshing state early: cancels the ten-second timer, restores the refresh button
     * and hides the progress bar, then clears the flag so later status updates are pushed again.
     */
    public static void stopRefresh(final int appWidgetId, final AppWidgetManager appWidgetManager, final Context context) {
        final RemoteViews views = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));

        // Cancelled first so the timer cannot fire afterwards and repeat this work.
        cancelRefreshTask(appWidgetId);

        views.setViewVisibility(R.id.refresh_button, View.VISIBLE);
        views.setViewVisibility(R.id.progress_bar, View.INVISIBLE);

        pushViews(appWidgetManager, appWidgetId, views);

        WidgetState widgetState = getWidgetState(context, appWidgetId);
        widgetState.refreshing = false;
    }

    /**
     * Mutable per-widget state, held in widgetStates and touched from the broadcast thread, the
     * executor and the main handler.
     */
    public static final class WidgetState {
        /**
         * Set by REFRESH_ACTION, cleared by WidgetRefreshTask or stopRefresh.
         */
        public boolean refreshing = false;
        public Country country = null;
        // Watchlist name
        public String name = null;
        /**
         * 0 means not yet known; getWidgetState fills both layout ids together from the saved
         * theme.
         */
        public int fragmentLayoutId = 0;
        public int rowLayoutId = 0;
        /**
         * Derived from stocks by computeSymbolCounts; the two must be kept in step.
         */
        public HashMap<Symbol, Integer> symbolCounts = new HashMap<Symbol, Integer>();
        /**
         * An empty list means not loaded: loadStocks only loads into an empty list, and bindViews
         * shows the loading view for it.
         */
        public WatchlistData stocks = new WatchlistData();
        /**
         * Quit by onDeleted when the widget is removed.
         */
        public HandlerThread handlerThread = null;
        public Handler handler = null;
        /**
         * Reset to 0 when the widget switches to another watchlist.
         */
        public long lastFetchTime = 0;
        public volatile boolean active = true;
    }

    /**
     * Timer posted on mainHandler ten seconds after a refresh tap, ending the refreshing state of
     * one widget.
     */
    public static final class WidgetRefreshTask implements Runnable {
        public final Context context;
        public final int widgetId;

        public WidgetRefreshTask(Context context, int widgetId) {
            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public final void run() {
            Context context = this.context;
            int appWidgetId = this.widgetId;
            WidgetState widgetState = getWidgetState(context, appWidgetId);
            // Clearing the flag first makes updateStatusBar take its normal branch and push the
            // last-update or connection text.
            widgetState.refreshing = false;

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateStatusBar(appWidgetId, appWidgetManager, context);
        }

        /**
         * Equality depends only on the widget id, so two tasks for the same widget are equal even
         * when built from different contexts.
         */
        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof WidgetRefreshTask)) {
                return false;
            }
            WidgetRefreshTask task = (WidgetRefreshTask)object;
            return task.widgetId == widgetId;
        }

        @Override
        public final int hashCode() {
            int hashCode = 17;
            // Example: widget id 5 hashes to 17 * 31 + 5 = 532.
            hashCode = hashCode * 31 + widgetId;
            return hashCode;
        }
    }
}
