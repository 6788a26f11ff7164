/*
 * Moves a watchlist widget to the next non-empty watchlist after its current one, in the order of
 * the watchlist-info CSV, wrapping to the first at the end. run waits on the file sync queue for
 * that CSV, filters out empty watchlists and locates the current one. It then clears the widget's
 * cached stocks and broadcasts a switch action carrying the next watchlist's country and name to
 * JStockAppWidgetProvider.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.watchlist.WatchlistInfo;

import app.sync.FileSyncQueue;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

/** Cycles to next available watchlist and broadcasts switch action. */
public final class SwitchWatchlistTask implements Runnable {
    public final Country country;
    public final String name;
    public final Context context;
    public final int appWidgetId;

    public SwitchWatchlistTask(
            final Country country,
            final String name,
            final Context context,
            final int appWidgetId) {
        this.country = country;
        this.name = name;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    /**
     * Loads all non-empty watchlists, finds current index, picks next (wraps
     * at end), clears old stocks, and broadcasts {@code SWITCH_ACTION} with
     * new country and name.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        final String filePath = WatchlistUtils.getWatchlistInfosCsvPath();
        FileSyncQueue.INSTANCE.awaitFile(filePath);
        final ArrayList<WatchlistInfo> allWatchlistInfoList = WatchlistUtils.loadWatchlistInfos();
        final ArrayList<WatchlistInfo> usedWatchlistInfoList = new ArrayList<WatchlistInfo>();
        for (WatchlistInfo info : allWatchlistInfoList) {
            // Watchlists with size 0 are never switched to.
            if (info.size > 0) {
                usedWatchlistInfoList.add(info);
            }
        }
        // With no non-empty watchlist, run returns and the widget keeps its stocks.
        if (usedWatchlistInfoList.isEmpty()) {
            return;
        }
        int currentIndex = -1;
        for (int i = 0, ei = usedWatchlistInfoList.size(); i < ei; i++) {
            final WatchlistInfo current = usedWatchlistInfoList.get(i);
            // The country is matched by reference and the name by equals.
            if (current.country == this.country && current.name.equals(this.name)) {
                currentIndex = i;
                break;
            }
        }
        // When the current watchlist is not found, the search acts as if it were first. For
        // example, with [A, B, C] and an unlisted current watchlist the next one is B, and with
        // [A] alone it is A.
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        int nextIndex = currentIndex + 1;
        // Beyond list. Go back first position.
        if (nextIndex >= usedWatchlistInfoList.size()) {
            nextIndex = 0;
        }
        final WatchlistInfo nextWatchlistInfo = usedWatchlistInfoList.get(nextIndex);
        // Nothing happens when the next watchlist is the current one, for example when it is the
        // only non-empty watchlist.
        if (this.country == nextWatchlistInfo.country && this.name.equals(nextWatchlistInfo.name)) {
            return;
        }
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;
        final JStockAppWidgetProvider.WidgetState widgetState = JStockAppWidgetProvider.getWidgetState(context, appWidgetId);
        // The cached stocks are emptied and the list is redrawn before the broadcast, so old rows
        // are not shown during the switch.
        widgetState.stocks = new WatchlistData();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
        final Intent intent = new Intent(context, JStockAppWidgetProvider.class);
        // The action string and the COUNTRY_KEY and NAME_KEY extras are what the provider reads to
        // perform the switch.
        intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetProvider.SWITCH_ACTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("COUNTRY_KEY", (Parcelable) nextWatchlistInfo.country);
        intent.putExtra("NAME_KEY", nextWatchlistInfo.name);
        context.sendBroadcast(intent);
    }
}
