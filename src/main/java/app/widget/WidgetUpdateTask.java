/*
 * Refreshes one watchlist widget. It syncs and loads that widget's stocks, updates the column
 * titles and queues a sort when one is configured, then pushes the list or empty-state views. It
 * records the countries of the loaded stocks and may schedule the next update alarm. Finally it
 * posts a StockListUpdateTask onto a handler thread owned by the widget's state. The WidgetState
 * is shared with the provider: this task sets its active flag, creates its handler thread once,
 * and reads the stocks and country that loadStocks placed in it.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import network.NetworkUtils;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.widget.JStockAppWidgetProvider;
import org.ixraro.jstock.gui.widget.SortWatchlistTask;
import org.ixraro.jstock.gui.widget.StockRepository;

public final class WidgetUpdateTask implements Runnable {

    public final Context context;
    public final int widgetId;
    public final JStockAppWidgetProvider.WidgetState widgetState;
    public final AppWidgetManager appWidgetManager;
    public final boolean scheduleAlarm;

    public WidgetUpdateTask(int widgetId, AppWidgetManager appWidgetManager, Context context, JStockAppWidgetProvider.WidgetState widgetState, boolean scheduleAlarm) {
        this.context = context;
        this.widgetId = widgetId;
        this.widgetState = widgetState;
        this.appWidgetManager = appWidgetManager;
        this.scheduleAlarm = scheduleAlarm;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final int widgetId = this.widgetId;
        final JStockAppWidgetProvider.WidgetState widgetState = this.widgetState;
        final AppWidgetManager appWidgetManager = this.appWidgetManager;
        final boolean scheduleAlarm = this.scheduleAlarm;
        // syncStockCache runs first and loadStocks second. The widgetState.stocks list read below
        // is whatever loadStocks left in it.
        JStockAppWidgetProvider.syncStockCache(context, widgetId);
        JStockAppWidgetProvider.loadStocks(widgetState);
        // Column titles are updated in both branches. A non-negative sort ordinal also queues a
        // SortWatchlistTask on the provider's shared executor, which runs apart from this task.
        if (JStockApplication.instance.options.getWatchlistSortInfo().ordinal < 0) {
            JStockAppWidgetProvider.updateColumnTitles(context, widgetId);
        } else {
            JStockAppWidgetProvider.updateColumnTitles(context, widgetId);
            Runnable sortWatchlistTask;
            sortWatchlistTask = new SortWatchlistTask(context, widgetId);
            JStockAppWidgetProvider.executor.execute(sortWatchlistTask);
        }

        widgetState.active = false;
        RemoteViews remoteViews = StockRepository.getRemoteViews(widgetId, JStockAppWidgetProvider.getLayoutId(context, widgetId));
        // The two branches set opposite visibilities on the same pair of views. The empty case
        // also changes the progress bar and the not-found layout, which the non-empty case leaves
        // as they were.
        if (widgetState.stocks.stocks.isEmpty()) {
            remoteViews.setViewVisibility(16908298, 8);
            remoteViews.setViewVisibility(16908292, 0);
            remoteViews.setViewVisibility(R.id.list_view_progress_bar, 8);
            remoteViews.setViewVisibility(R.id.not_found_linear_layout, 0);
        } else {
            remoteViews.setViewVisibility(16908298, 0);
            remoteViews.setViewVisibility(16908292, 8);
        }

        JStockAppWidgetProvider.pushViews(appWidgetManager, widgetId, remoteViews);
        JStockAppWidgetProvider.updateStatusBar(widgetId, appWidgetManager, context);
        // Tells the collection view to reload its data from its adapter, so rows follow the
        // freshly loaded stocks.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, 16908298);

        // The handler thread is created only on the first run for this state and reused after
        // that. Its name ends with the widget id, for example updateStockPriceHandlerThread7.
        if (widgetState.handlerThread == null) {
            final HandlerThread handlerThread = new HandlerThread("updateStockPriceHandlerThread" + widgetId);
            widgetState.handlerThread = handlerThread;
            handlerThread.start();
            widgetState.handler = new Handler(widgetState.handlerThread.getLooper());
        }
        final Country country = widgetState.country;
        final ArrayList<Code> codes = new ArrayList<Code>();
        final Set<Country> countries = new HashSet<Country>();

        for (Stock stock : (ArrayList<Stock>) widgetState.stocks.stocks) {
            codes.add(stock.code);
            countries.add(CountryUtils.getCountry(stock.code));
        }

        // Merges with the countries saved earlier, so a country stored before is never dropped by
        // this save unless the stored set is null.
        final Set<Country> appWidgetCountries = JStockOptions.getAppWidgetCountries();
        if (appWidgetCountries != null) {
            countries.addAll(appWidgetCountries);
        }

        JStockOptions.saveAppWidgetCountries(countries);
        // Both branches build the same one-shot alarm that fires getBestScanSpeed() milliseconds
        // from now, so network availability does not change what is scheduled. Setting an alarm
        // with an equal PendingIntent replaces the earlier alarm, so repeated runs leave one
        // pending update.
        if (scheduleAlarm) {
            final Context appContext = JStockApplication.instance;
            if (NetworkUtils.isNetworkAvailable(appContext == null ? context : appContext)) {
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, JStockAppWidgetProvider.class).setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.ALARM_UPDATE_ACTION"), GuiUtils.withTranslucentStatus(134217728));
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                final long currentTimeMillis = System.currentTimeMillis();
                alarmManager.set(1, JStockAppWidgetProvider.getBestScanSpeed() + currentTimeMillis, pendingIntent);
            } else {
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, JStockAppWidgetProvider.class).setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.ALARM_UPDATE_ACTION"), GuiUtils.withTranslucentStatus(134217728));
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                final long currentTimeMillis = System.currentTimeMillis();
                alarmManager.set(1, JStockAppWidgetProvider.getBestScanSpeed() + currentTimeMillis, pendingIntent);
            }
        }

        // With no country or no codes, no StockListUpdateTask is posted; stopRefresh runs and the
        // status bar is updated again instead.
        if (country == null || codes.isEmpty()) {
            JStockAppWidgetProvider.stopRefresh(widgetId, appWidgetManager, context);
            JStockAppWidgetProvider.updateStatusBar(widgetId, appWidgetManager, context);
            return;
        }

        // A handler runs its posted tasks one after another on its looper, so the fetches for one
        // widget never overlap.
        widgetState.handler.post(new StockListUpdateTask(context, appWidgetManager, widgetId, codes));
    }

}
