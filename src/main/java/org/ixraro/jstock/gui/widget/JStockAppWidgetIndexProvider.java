/*
 * Runs a home-screen widget that lists market indices. It reacts to its own broadcasts (add,
 * refresh, alarm, sort, main-app update), to resize, connectivity and options broadcasts, and to
 * the standard widget callbacks; it rebuilds each widget's RemoteViews and hands loading, sorting
 * and cache clearing to a single-thread executor. Per-widget memory lives in the static
 * widgetStates map, created lazily by getWidgetState, which also picks the dark or light layouts
 * from the saved configuration. onUpdate binds actions for each configured widget and calls
 * scheduleAlarm, whose alarm broadcast calls onUpdate again, so updates form a chain. Index cache
 * and registry access in this class is serialized on the shared lock object.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;

import config.AppConfig;
import app.widget.WidgetIndexDbHelper;
import indices.AllIndicesRegistry;
import indices.IndexData;
import network.NetworkUtils;
import org.ixraro.jstock.alert.MarketHours;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.charting.HistoryChartFragmentActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.sync.FileSyncQueue;

/**
 * Members are static so that tasks and other classes can reach widget state and helpers without a
 * provider instance; the system creates a fresh provider object for each broadcast, so instance
 * fields would not survive between calls.
 */
public class JStockAppWidgetIndexProvider extends AppWidgetProvider {

    /**
     * Header view ids indexed by column number 0 to 2; updateColumnHeaders uses the sorted
     * column's number to pick which header gets the arrow.
     */
    public static final int[] columnTextViewIds = new int[] {
        R.id.text_view_0,
        R.id.text_view_1,
        R.id.text_view_2
    };

    /**
     * Mutable per-widget memory shared by the main thread, the executor and the tasks. A layoutId
     * or rowLayoutId of 0 means "not known yet", which makes getWidgetState read the configuration
     * again.
     */
    public static final class WidgetState {
        /**
         * Starts empty; loadIndexData replaces it only while its indices list is empty, and
         * bindWidgetActions shows the loading views in that case.
         */
        public IndexData indexData = new IndexData();
        /**
         * Set by REFRESH_ACTION and cleared by RefreshTask or resetRefreshState; while true,
         * updateStatusBar shows the refreshing text instead of the last update time.
         */
        public boolean refreshing = false;
        public int layoutId = 0;
        public int rowLayoutId = 0;
        /**
         * onDeleted quits this thread when its widget is removed.
         */
        public HandlerThread worker = null;
        public Handler handler = null;
        public long lastUpdateMillis = 0L;
        public volatile boolean active = true;

        public WidgetState() {
        }
    }

    /**
     * Keyed by app widget id. getWidgetState adds entries and onDeleted removes them; the map
     * object is also used as a monitor in getWidgetState so that an entry is created, and its
     * layout ids filled, by one thread at a time.
     */
    public final static ConcurrentHashMap<Integer, WidgetState> widgetStates = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so a RefreshTask always runs on the UI thread, whichever thread
     * posted it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The RefreshTask currently posted on mainHandler for each widget id.
    private static final ConcurrentHashMap<Integer, RefreshTask> pendingRefreshTasks = new ConcurrentHashMap<>();
    /**
     * Delayed end of a manual refresh: clears the refreshing flag and redraws the status bar so it
     * shows the last update time again. Equality depends only on widgetId, so two tasks for the
     * same widget are equal whatever context they hold.
     */
    public final static class RefreshTask implements Runnable {

        public final Context context;
        public final int widgetId;

        public RefreshTask(Context context, int widgetId) {
            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof RefreshTask)) {
                return false;
            }

            return ((RefreshTask)o).widgetId == widgetId;
        }

        @Override
        public final int hashCode() {
            // Consistent with equals because only widgetId varies; for example widget 5 hashes to
            // 5 + 527 = 532.
            return widgetId + 17 * 31;
        }

        @Override
        public final void run() {
            // getWidgetState rather than a plain map lookup, so a widget whose entry was removed
            // gets a new state instead of a NullPointerException.
            getWidgetState(context, widgetId).refreshing = false;
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateStatusBar(widgetId, appWidgetManager, context);
        }
    }

    /**
     * Shows the header only when the widget is at least three cells tall. The height comes from
     * newOptions when given (the options callback or the resize broadcast), otherwise from the
     * options the manager holds for this widget.
     */
    @SuppressLint("NewApi")
    public static void updateHeaderVisibility(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minHeight;
        if (newOptions != null) {
            minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        } else {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        }

        // Number of cells from the min height, using the 70 * n - 30 sizing rule.
        minHeight += 30;
        // Integer division rounds down. Example: min height 180 gives 210 / 70 = 3 cells and a
        // visible header; 179 gives 209 / 70 = 2 and a hidden one. A missing option reads as 0, so
        // 30 / 70 = 0 and the header is hidden.
        final int cells = minHeight / 70;

        final RemoteViews remoteView = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        if (cells >= 3) {
            remoteView.setViewVisibility(R.id.header, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.header, View.GONE);
        }

        updateWidgetSafely(appWidgetManager, appWidgetId, remoteView);
    }

    /**
     * Any Throwable from the manager is logged and swallowed, so a failed widget update cannot
     * crash the broadcast or task that asked for it.
     */
    public static void updateWidgetSafely(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteView) {
        try {
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        } catch (Throwable t) {
            Log.e("JStockAppWidgetIndexPro", "", t);
        }
    }

    /**
     * Returns the widget to its idle look (refresh button shown, spinner hidden) and cancels any
     * pending RefreshTask, so that task cannot later redraw this widget.
     */
    public static void resetRefreshState(int widgetId, AppWidgetManager appWidgetManager, Context context) {
        final RemoteViews remoteView = StockRepository.getRemoteViews(widgetId, getLayoutId(context, widgetId));
        cancelRefreshTask(widgetId);
        remoteView.setViewVisibility(R.id.refresh_button, View.VISIBLE);
        remoteView.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
        updateWidgetSafely(appWidgetManager, widgetId, remoteView);
        getWidgetState(context, widgetId).refreshing = false;
    }

    /**
     * While the widget's refreshing flag is set, the status text becomes the refreshing message.
     * Otherwise it shows the last update time (time of day if today, else the date) when the data
     * has a timestamp, or a connection status when it has none. Only the second branch sends the
     * views to the manager.
     */
    public static void updateStatusBar(int widgetId, AppWidgetManager appWidgetManager, Context context) {
        final RemoteViews remoteView = StockRepository.getRemoteViews(widgetId, getLayoutId(context, widgetId));
        // A plain lookup, so checking the flag does not create state for an unknown widget.
        final WidgetState widgetState = widgetStates.get(widgetId);
        if (widgetState != null && widgetState.refreshing) {
            remoteView.setTextViewText(R.id.status_bar, context.getString(R.string.refresh_index_prices));
        } else {
            final IndexData indexes = getWidgetState(context, widgetId).indexData;

            final long timestamp = indexes.timestamp;
            if (timestamp != 0) {
                final Date date = new Date(timestamp);
                final String time_or_date = GuiUtils.isSameDay(timestamp) ? GuiUtils.getTimeFormat().format(date) : GuiUtils.getDateFormat().format(date);
                final String last_update_template = context.getString(R.string.last_update_template);
                final String last_update = String.format(last_update_template, time_or_date);
                remoteView.setTextViewText(R.id.status_bar, last_update);
            } else {
                // With no timestamp: offline gives no_connection; online with no indices gives
                // connected; online with indices gives connecting.
                final String network_status = NetworkUtils.isConnected(JStockApplication.instance) ? (indexes.indices.isEmpty() ? context.getString(R.string.connected) : context.getString(R.string.connecting)) : context.getString(R.string.no_connection);
                remoteView.setTextViewText(R.id.status_bar, network_status);
            }
            updateWidgetSafely(appWidgetManager, widgetId, remoteView);
        }
    }

    /**
     * Monitor held in this class around every read and save of the index cache and every registry
     * load, so a load here does not overlap a save from the other method.
     */
    public static final Object lock = new Object();
    /**
     * One worker thread, so update, sort and cache-clearing tasks run one at a time in the order
     * submitted. Not final because onDisabled swaps in a new pool.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Acts only while the state has no indices. It tries the cached indexes first; if the cache is
     * null or empty it waits in awaitFile for the registry CSV file, loads the registry and saves
     * a non-empty result back as the cache. The result is stored in widgetState either way.
     */
    public static void loadIndexData(WidgetState widgetState) {
        if (widgetState.indexData.indices.isEmpty()) {
            // Try the cache first, before waiting on the registry file.
            IndexData indexData;
            synchronized(lock) {
                indexData = StockRepository.loadIndexes();
            }

            if (indexData == null || indexData.indices.isEmpty()) {
                // The cache is empty. Wait until the registry file is written.
                String hashedIndex = AllIndicesRegistry.getIndicesCsvPath();
                // The wait happens outside the lock, so other users of the cache are not held up
                // while the file is pending.
                FileSyncQueue.INSTANCE.awaitFile(hashedIndex);

                synchronized(lock) {
                    indexData = AllIndicesRegistry.load();
                }

                // An empty registry result is not saved, so a later call with an empty cache goes
                // back to the registry.
                if (!indexData.indices.isEmpty()) {
                    synchronized(lock) {
                        StockRepository.saveIndexes(indexData);
                    }
                }
            }

            // If this is still empty, the next call repeats the whole lookup.
            widgetState.indexData = indexData;
        }
    }

    /**
     * Reloads the index data from the registry and saves it as the cache.
     * If the registry data is older than the cached data, the cached stocks
     * of the tracked indices are carried over, along with the cache's timestamp.
     */
    public static void mergeIndexCache() {
        // The whole merge, including the file wait, runs under the lock, so loadIndexData cannot
        // save between reading the cache here and overwriting it.
        synchronized(lock) {
            // Wait until the registry file is written.
            String hashedIndex = AllIndicesRegistry.getIndicesCsvPath();
            FileSyncQueue.INSTANCE.awaitFile(hashedIndex);

            final IndexData IndexDataFromDisk = AllIndicesRegistry.load();

            // Load the existing cache for comparison.
            IndexData existingCachedData = StockRepository.loadIndexes();

            // Example: registry timestamp 1000 and cache timestamp 2000; every registry index also
            // found in the cache takes the cached stock, and the saved result gets timestamp 2000.
            // With no cache, or a registry at least as new, the registry data is saved unchanged.
            if (existingCachedData != null && IndexDataFromDisk.timestamp < existingCachedData.timestamp) {

                boolean cacheDiverged = false;

                // Iterate through every index in the newly loaded data.
                for (int i = 0, count = IndexDataFromDisk.indices.size(); i < count; i++) {
                    Index index = IndexDataFromDisk.indices.get(i);

                    // Does the cache hold a newer record for this index?
                    final Stock cachedStock = existingCachedData.stockMap.get(index);

                    if (cachedStock != null) {
                        IndexDataFromDisk.stockMap.put(index, cachedStock);
                        cacheDiverged = true;
                    }
                }

                if (cacheDiverged) {
                    // At least one stock came from the cache, so take over its timestamp.
                    IndexDataFromDisk.timestamp = existingCachedData.timestamp;
                }
            }
            StockRepository.saveIndexes(IndexDataFromDisk);
        }
    }

    /**
     * Arms a one-shot RTC alarm that sends ALARM_UPDATE_ACTION to this provider after
     * getBestScanSpeed() milliseconds. The same intent, request code 0 and FLAG_UPDATE_CURRENT
     * give an equal PendingIntent each time, so a new alarm replaces the pending one rather than
     * adding another. Connected or not, the alarm is set the same way, so the update chain
     * continues offline.
     */
    public static void scheduleAlarm(Context context) {
        if (NetworkUtils.isConnected(JStockApplication.instance == null ? context : JStockApplication.instance)) {
            final Intent intent = new Intent(context, JStockAppWidgetIndexProvider.class);
            intent.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.ALARM_UPDATE_ACTION");
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, GuiUtils.withTranslucentNavigation(PendingIntent.FLAG_UPDATE_CURRENT));

            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            long triggerTimeAtMillis = System.currentTimeMillis() + JStockAppWidgetIndexProvider.getBestScanSpeed();
            alarmManager.set(AlarmManager.RTC, triggerTimeAtMillis, pendingIntent);
        } else {
            final Intent intent = new Intent(context, JStockAppWidgetIndexProvider.class);
            intent.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.ALARM_UPDATE_ACTION");
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, GuiUtils.withTranslucentNavigation(PendingIntent.FLAG_UPDATE_CURRENT));

            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            long triggerTimeAtMillis = System.currentTimeMillis() + JStockAppWidgetIndexProvider.getBestScanSpeed();
            alarmManager.set(AlarmManager.RTC, triggerTimeAtMillis, pendingIntent);
        }
    }

    /**
     * Writes the three configured column names into the headers, then prefixes an arrow to the
     * column whose type ordinal matches the saved sort ordinal. Example: columns A, B, C with
     * sorting on B ascending give header 1 the text "arrow_upwards B". If no column matches, no
     * arrow is drawn.
     */
    public static void updateColumnHeaders(Context context, int widgetId) {
        final JStockOptions mainFrameOptions = JStockApplication.instance.options;
        final JStockOptions.SortInfo indexSortInfo = mainFrameOptions.getIndexSortInfo();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        String columnText0 = JStockApplication.instance.options.getIndexColumnType(0).toString();
        String columnText1 = JStockApplication.instance.options.getIndexColumnType(1).toString();
        String columnText2 = JStockApplication.instance.options.getIndexColumnType(2).toString();

        final RemoteViews remoteView = StockRepository.getRemoteViews(widgetId, getLayoutId(context, widgetId));
        remoteView.setTextViewText(R.id.text_view_0, columnText0);
        remoteView.setTextViewText(R.id.text_view_1, columnText1);
        remoteView.setTextViewText(R.id.text_view_2, columnText2);

        int columnIndex = -1;

        // First match wins, so if two columns have the same type only the leftmost one gets the
        // arrow.
        if (mainFrameOptions.getIndexColumnType(0).ordinal() == indexSortInfo.ordinal) {
            columnIndex = 0;
        } else if (mainFrameOptions.getIndexColumnType(1).ordinal() == indexSortInfo.ordinal) {
            columnIndex = 1;
        } else if (mainFrameOptions.getIndexColumnType(2).ordinal() == indexSortInfo.ordinal) {
            columnIndex = 2;
        }

        if (columnIndex >= 0 && columnIndex <= 2) {
            final String text = JStockApplication.instance.options.getIndexColumnType(columnIndex).toString();

            if (indexSortInfo.ascending) {
                final String arrowUpwards = context.getString(R.string.arrow_upwards);
                remoteView.setTextViewText(columnTextViewIds[columnIndex], arrowUpwards + " " + text);
            } else {
                final String arrowDownwards = context.getString(R.string.arrow_downwards);
                remoteView.setTextViewText(columnTextViewIds[columnIndex], arrowDownwards + " " + text);
            }
        }

        updateWidgetSafely(appWidgetManager, widgetId, remoteView);
    }

    /**
     * Also called from onReceive for the resize broadcast, with options built from the cell spans.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        updateHeaderVisibility(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * For each removed widget: drops its RemoteViews from StockRepository, deletes its saved
     * configuration, removes its state and quits its worker thread, and cancels its pending
     * RefreshTask. getLayoutId runs before the state is removed, so any entry it creates is
     * removed as well.
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        for(int widgetId : appWidgetIds) {
            StockRepository.removeRemoteViews(widgetId, getLayoutId(context, widgetId));

            // Drop the saved configuration of this widget.
            final Lock writeLock = AppWidgetIndexConfigureFragmentActivity.writeLock;
            // The lock is shared with the configure activity, so this delete does not interleave
            // with its writes; commit finishes the write before the lock is released.
            writeLock.lock();
            try {
                final SharedPreferences preferences = context.getSharedPreferences("org.ixraro.jstock.gui.widget.AppWidgetIndexConfigureFragmentActivity", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("prefix_" + widgetId);
                editor.commit();
            } finally {
                writeLock.unlock();
            }

            final WidgetState widgetState = widgetStates.remove(widgetId);
            if (widgetState != null && widgetState.worker != null) {
                widgetState.worker.quit();
            }

            cancelRefreshTask(widgetId);
        }
    }

    /**
     * removeCallbacks matches the exact Runnable instance, which is why the posted instance is
     * kept in pendingRefreshTasks instead of building a new equal one.
     */
    private static void cancelRefreshTask(int widgetId) {
        final RefreshTask pending = pendingRefreshTasks.remove(widgetId);
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
        }
    }

    /**
     * Runs when the provider's last widget is removed. shutdown lets queued tasks finish but
     * refuses new ones, so a fresh pool is created for tasks submitted if widgets are added again.
     */
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetIndexDbHelper.getInstance().close();
        executor.shutdown();
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Attaches click actions, the list adapter and the row click template to the widget, pushes
     * the views, then queues an UpdateIndexWidgetTask on the executor. Each intent gets a data URI
     * built from the intent itself, widget id and column extras included; PendingIntent matching
     * ignores extras but compares data, so this keeps the pending intents of different widgets and
     * columns apart.
     */
    public static void bindWidgetActions(int appWidgetId, AppWidgetManager appWidgetManager, Context context) {
        final RemoteViews remoteView = StockRepository.getRemoteViews(appWidgetId, getLayoutId(context, appWidgetId));
        final Intent addActionIntent = new Intent(context, JStockAppWidgetIndexProvider.class);
        addActionIntent.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.ADD_ACTION");
        addActionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // A unique data URI keeps the pending intents of different widgets apart.
        addActionIntent.setData(Uri.parse(addActionIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent refreshActionIntent = new Intent(context, JStockAppWidgetIndexProvider.class);
        refreshActionIntent.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.REFRESH_ACTION");
        refreshActionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshActionIntent.setData(Uri.parse(refreshActionIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sortActionIntent0 = new Intent(context, JStockAppWidgetIndexProvider.class);
        sortActionIntent0.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.SORT_ACTION");
        sortActionIntent0.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sortActionIntent0.putExtra("CLICKED_COLUMN_KEY", 0);
        sortActionIntent0.setData(Uri.parse(sortActionIntent0.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sortActionIntent1 = new Intent(context, JStockAppWidgetIndexProvider.class);
        sortActionIntent1.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.SORT_ACTION");
        sortActionIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sortActionIntent1.putExtra("CLICKED_COLUMN_KEY", 1);
        sortActionIntent1.setData(Uri.parse(sortActionIntent1.toUri(Intent.URI_INTENT_SCHEME)));

        final Intent sortActionIntent2 = new Intent(context, JStockAppWidgetIndexProvider.class);
        sortActionIntent2.setAction("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.SORT_ACTION");
        sortActionIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sortActionIntent2.putExtra("CLICKED_COLUMN_KEY", 2);
        sortActionIntent2.setData(Uri.parse(sortActionIntent2.toUri(Intent.URI_INTENT_SCHEME)));

        // Add, refresh and column 0 share request code 0; their different actions and data URIs
        // keep them separate pending intents.
        final PendingIntent addActionPendingIntent = PendingIntent.getBroadcast(context, 0, addActionIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent refreshActionPendingIntent = PendingIntent.getBroadcast(context, 0, refreshActionIntent, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent sortActionPendingIntent0 = PendingIntent.getBroadcast(context, 0, sortActionIntent0, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent sortActionPendingIntent1 = PendingIntent.getBroadcast(context, 1, sortActionIntent1, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));
        final PendingIntent sortActionPendingIntent2 = PendingIntent.getBroadcast(context, 2, sortActionIntent2, GuiUtils.withTranslucentStatus(PendingIntent.FLAG_UPDATE_CURRENT));

        remoteView.setOnClickPendingIntent(R.id.add_button, addActionPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.refresh_button, refreshActionPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.text_view_0, sortActionPendingIntent0);
        remoteView.setOnClickPendingIntent(R.id.text_view_1, sortActionPendingIntent1);
        remoteView.setOnClickPendingIntent(R.id.text_view_2, sortActionPendingIntent2);

        final WidgetState widgetState = getWidgetState(context, appWidgetId);

        // The list rows come from AppWidgetIndexRemoteViewsService; the per-widget data URI keeps
        // the system from binding one adapter to several widgets.
        final Intent intent = new Intent(context, AppWidgetIndexRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteView.setRemoteAdapter(android.R.id.list, intent);

        // Each row's fill-in intent is merged into this template on click; the chart opens in a
        // new task that clears any existing one.
        final Intent clickIntent = new Intent(context, HistoryChartFragmentActivity.class);
        clickIntent.putExtra("INTENT_EXTRA_PARENT_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0,
            clickIntent, GuiUtils.withTranslucentNavigation(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteView.setPendingIntentTemplate(android.R.id.list, clickPendingIntent);

        // While no indices are loaded, the list is hidden and the empty view shows a spinner.
        if (widgetState.indexData.indices.isEmpty()) {
            remoteView.setViewVisibility(android.R.id.list, View.GONE);
            remoteView.setViewVisibility(android.R.id.empty, View.VISIBLE);
            remoteView.setViewVisibility(R.id.list_view_progress_bar, View.VISIBLE);
            remoteView.setViewVisibility(R.id.not_found_linear_layout, View.GONE);
        }

        updateWidgetSafely(appWidgetManager, appWidgetId, remoteView);

        final WidgetState actualWidgetState = getWidgetState(context, appWidgetId);

        // Queued after the views are pushed, so the broadcast returns without waiting for data to
        // load.
        final UpdateIndexWidgetTask updateIndexWidgetTask = new UpdateIndexWidgetTask(context, appWidgetManager, appWidgetId, actualWidgetState);
        executor.execute(updateIndexWidgetTask);
    }

    /**
     * Get layout id.
     *
     * @param context the context
     * @return layout id. Returns "Dark" layout if it is a dark theme widget.
     * Else "Light" layout.
     */
    public static int getLayoutId(Context context, int appWidgetId) {
        // A known layout id wins. Otherwise the configuration decides: enabled gives the dark
        // layout, disabled or missing gives the light one. Example: with no saved configuration
        // the light layout is returned, and layoutId stays 0, so each call reads the configuration
        // again.
        final int layoutId = getWidgetState(context, appWidgetId).layoutId;

        if (layoutId != 0) {
            return layoutId;
        }

        AppWidgetIndexConfigureFragmentActivity.IndexConfigure configure =
            AppWidgetIndexConfigureFragmentActivity.loadConfigure(context, appWidgetId);
        if (configure != null) {
            if (configure.enabled) {
                return R.layout.widget_index_fragment_material_dark;
            }
        }

        return R.layout.widget_index_fragment_material_light;
    }

    /**
     * Returns the in-memory state of the widget, creating it when missing.
     * The layout ids are read from the widget's configuration while not yet known.
     * @param context context.
     * @return the widget state.
     */
    public static WidgetState getWidgetState(Context context, int appWidgetId) {
        // Double-checked creation: the unlocked get is the fast path, and the re-check under the
        // map's monitor keeps two threads from creating two states for the same id.
        WidgetState widgetState = widgetStates.get(appWidgetId);
        if (widgetState == null) {
            synchronized(widgetStates) {
                widgetState = widgetStates.get(appWidgetId);
                if (widgetState == null) {
                    widgetState = new WidgetState();
                    widgetStates.put(appWidgetId, widgetState);
                }
            }
        }

        // Both ids set means the configuration was already applied. While no configuration exists
        // they stay 0, and every call takes the lock and reloads it.
        if (widgetState.layoutId != 0 && widgetState.rowLayoutId != 0) {
            return widgetState;
        }

        synchronized(widgetStates) {
            if (widgetState.layoutId != 0 && widgetState.rowLayoutId != 0) {
                return widgetState;
            }

            final AppWidgetIndexConfigureFragmentActivity.IndexConfigure configure = AppWidgetIndexConfigureFragmentActivity.loadConfigure(context, appWidgetId);

            if (configure != null) {
                if (configure.enabled) {
                    widgetState.layoutId = R.layout.widget_index_fragment_material_dark;
                    widgetState.rowLayoutId = R.layout.widget_index_row_layout_material_dark;
                } else {
                    widgetState.layoutId = R.layout.widget_index_fragment_material_light;
                    widgetState.rowLayoutId = R.layout.widget_index_row_layout_material_light;
                }
            }
            return widgetState;
        }
    }

    /**
     * Get best scan rate.
     * @return In milliseconds.
     */
    public static long getBestScanSpeed() {
        // Delay in milliseconds before the next alarm. With no chosen countries it is
        // max(home_widget_min_delay, user scan speed); if any chosen country's market is open, the
        // same; if all are closed, max(after-market delay, scan speed). Example: min delay 60000,
        // scan speed 120000 and an open market give 120000; all closed with an after-market delay
        // of 900000 give 900000.
        try {
            final Set<Country> countries = JStockOptions.getAppWidgetIndexCountries();
            if (countries == null) {
                return Math.max(AppConfig.getInstance().getLong("home_widget_min_delay"),
                        JStockApplication.instance.options.getScanSpeed());
            } else {
                final FirebaseRemoteConfig delaySettings = AppConfig.getInstance();

                long delayMs = delaySettings.getLong("home_widget_after_market_closed_min_delay");

                for (Country country : countries) {
                    if (MarketHours.isMarketOpen(country, delayMs)) {
                        return Math.max(delaySettings.getLong("home_widget_min_delay"),
                                JStockApplication.instance.options.getScanSpeed());
                    }
                }

                return Math.max(delayMs, JStockApplication.instance.options.getScanSpeed());
            }
        } catch (Exception | ExceptionInInitializerError e) {
            // Reporting sits in its own try, so a failure while reading preferences or logging
            // still ends at the default below instead of throwing.
            try {
                final String appWidgetIndexCountries = JStockApplication.instance.preferences.getString("APP_WIDGET_INDEX_COUNTRIES", null);
                final String message = appWidgetIndexCountries + ", " + e.getMessage();
                GuiUtils.logAnalyticsEvent("JStockAppWidgetIndexProviderFatal", "getBestScanSpeed2", message);
            } catch (Exception ee) {
                final String message = ee.getMessage() + ", " + e.getMessage();
                GuiUtils.logAnalyticsEvent("JStockAppWidgetIndexProviderFatal", "getBestScanSpeed3", message);
                Log.e("JStockAppWidgetIndexPro", "", ee);
            }
            Log.e("JStockAppWidgetIndexPro", "", e);
        }

        return 1800000L + 2; // 30 minutes + 2 ms.
    }

    @Override
    @SuppressLint("NewApi")
    public final void onReceive(Context context, Intent intent) {
        // Each recognised action is handled here, then super.onReceive always runs, so the
        // standard widget broadcasts still reach onUpdate, onDeleted, onEnabled, onDisabled and
        // onAppWidgetOptionsChanged.
        final String action = intent.getAction();

        if (action.equals("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.ADD_ACTION")) {
            // Opens the main activity on the index list as if its add menu item had been clicked;
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new one.
            final Intent launchIntent = new Intent(context, JStockFragmentActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("INTENT_EXTRA_HOME_MENU_ROW_INFO", HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Index, null, "", JStockApplication.instance.options.getIndicesHomeMenuRowInfoSize()));
            launchIntent.putExtra("INTENT_EXTRA_CLICKED_OPTIONS_MENU", R.id.menu_add);
            context.startActivity(launchIntent);
        } else if(action.equals("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.REFRESH_ACTION")) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Defaults to widget id 0 when the extra is missing.
            final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // The flag is set before bindWidgetActions queues the update task, so status bar
            // redraws during the refresh show the refreshing text.
            getWidgetState(context, widgetId).refreshing = true;
            final String text = context.getString(R.string.refresh_index_prices);
            final RemoteViews remoteView = StockRepository.getRemoteViews(widgetId, getLayoutId(context, widgetId));
            remoteView.setViewVisibility(R.id.refresh_button, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            remoteView.setTextViewText(R.id.status_bar, text);
            updateWidgetSafely(appWidgetManager, widgetId, remoteView);
            bindWidgetActions(widgetId, appWidgetManager, context);

            // End the refresh state 10 seconds later and restore the status bar.
            cancelRefreshTask(widgetId);
            final RefreshTask refreshTask = new RefreshTask(context, widgetId);
            pendingRefreshTasks.put(widgetId, refreshTask);
            mainHandler.postDelayed(refreshTask, 1000L * 10);

            // The new alarm replaces the pending one, so a manual refresh also moves the next
            // periodic update a full interval away.
            scheduleAlarm(context);
        } else if(action.equals("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.ALARM_UPDATE_ACTION")) {
            // Computed here only for the log event; scheduleAlarm, reached through onUpdate,
            // computes the delay again.
            GuiUtils.logAnalyticsEvent("JStockAppWidgetIndexProvider", "ALARM_UPDATE_ACTION", Long.toString(getBestScanSpeed()));

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // All ids of this provider; onUpdate skips unconfigured ones and re-arms the alarm
            // only if at least one is configured.
            final ComponentName thisAppWidget = new ComponentName(context.getPackageName(), this.getClass().getName());
            final int ids[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
            onUpdate(context, appWidgetManager, ids);
        } else if(action.equals("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.MAIN_APP_UPDATE_ACTION")) {
            // Runs on the same executor, so cache clearing is ordered with update and sort tasks.
            final ClearIndexCacheTask clearIndexCacheTask = new ClearIndexCacheTask(context);
            executor.execute(clearIndexCacheTask);
        } else if(action.equals("org.ixraro.jstock.gui.widget.JStockIndexAppWidgetProvider.SORT_ACTION")) {
            // The -1 default and the range check drop broadcasts without a valid column.
            final int clickedColumnKey = intent.getIntExtra("CLICKED_COLUMN_KEY", -1);
            if (clickedColumnKey >= 0 && clickedColumnKey <= 2) {
                final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

                final JStockOptions mainFrameOptions = JStockApplication.instance.options;
                final JStockOptions.SortInfo oldIndexSortInfo = mainFrameOptions.getIndexSortInfo();
                // The clicked column becomes the sort key and the direction flips from the
                // previous sort, whichever column that was. Example: ascending on column 0, then
                // clicking column 2, sorts column 2 descending.
                final JStockOptions.SortInfo indexSortInfo = JStockOptions.SortInfo.newInstance(mainFrameOptions.getIndexColumnType(clickedColumnKey).ordinal(), !oldIndexSortInfo.ascending);

                // Will be picked up by tasks later.
                mainFrameOptions.setIndexSortInfo(indexSortInfo);

                // Headers change at once on the broadcast thread; re-sorting the list is left to
                // the executor.
                updateColumnHeaders(context, widgetId);

                final IndexSortTask indexSortTask = new IndexSortTask(context, widgetId);
                executor.execute(indexSortTask);
            }
        } else if (action.equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
            // Launcher resize broadcast carrying the widget's cell spans.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The checks below ignore broadcasts missing any of these extras, since each defaults
            // to 0.
            final int widgetId = intent.getIntExtra("widgetId", 0);
            final int spanX = intent.getIntExtra("widgetspanx", 0);
            final int spanY = intent.getIntExtra("widgetspany", 0);

            if (widgetId > 0 && spanX > 0 && spanY > 0) {
                // See updateHeaderVisibility. Spans are turned into min sizes.
                final Bundle newOptions = new Bundle();
                // Reverses the sizing rule in updateHeaderVisibility. Example: spanY 3 gives 3 *
                // 70 - 30 = 180, which maps back to 3 cells and a visible header.
                newOptions.putInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                    spanY * 70 - 30);
                newOptions.putInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                    spanX * 70 - 30);

                onAppWidgetOptionsChanged(
                    context,
                    appWidgetManager,
                    widgetId,
                    newOptions);
            }
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Only a change to connected triggers an update; losing the connection is ignored
            // here.
            if (NetworkUtils.isConnected(JStockApplication.instance == null ? context : JStockApplication.instance)) {
                // Though this is triggered by connectivity change, we make this as update action.
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final ComponentName thisAppWidget = new ComponentName(context.getPackageName(), this.getClass().getName());
                final int ids[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
                onUpdate(context, appWidgetManager, ids);
            }
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // Refreshes every widget of this provider; super.onReceive then also passes the
            // changed options to onAppWidgetOptionsChanged.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName thisAppWidget = new ComponentName(context.getPackageName(), this.getClass().getName());
            final int ids[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
            onUpdate(context, appWidgetManager, ids);
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[]) {
        // Set when at least one widget has a saved configuration. Without one, no alarm is armed
        // and the periodic chain stops until another update or refresh.
        boolean first = false;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int widgetId : appWidgetIds) {
            final AppWidgetIndexConfigureFragmentActivity.IndexConfigure configure = AppWidgetIndexConfigureFragmentActivity.loadConfigure(context, widgetId);

            // Widgets without a saved configuration get no views, actions or update task.
            if (configure == null) {
                continue;
            }

            first = true;
            updateHeaderVisibility(context, appWidgetManager, widgetId, null);
            bindWidgetActions(widgetId, appWidgetManager, context);
        }

        if (first) {
            scheduleAlarm(context);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
