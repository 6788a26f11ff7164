/*
 * Empties the cached stocks of every watchlist widget, gives the widget database the list of
 * non-empty watchlists, and then broadcasts an update to all watchlist widgets. The database step
 * runs under the provider's shared lock and waits on the file sync queue for the watchlist-info
 * CSV before reading it. The broadcast goes out only after the caches have been emptied.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.watchlist.WatchlistInfo;

import storage.AlertDatabase;
import app.sync.FileSyncQueue;
import app.widget.WidgetDbHelper;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

/** Clears all cached stocks and triggers a full widget update cycle. */
public final class RefreshWatchlistTask implements Runnable {
    public final Context context;

    public RefreshWatchlistTask(final Context context) {
        this.context = context;
    }

    /**
     * Resets stock cache for all widgets, hands the non-empty watchlists to
     * the widget database, then sends broadcast to trigger refresh.
     */
    @Override
    public final void run() {
        for (final Map.Entry<Integer, JStockAppWidgetProvider.WidgetState> entry : JStockAppWidgetProvider.widgetStates.entrySet()) {
            // Every registered widget state gets a fresh WatchlistData, so no old rows carry over
            // into the update that the broadcast starts.
            entry.getValue().stocks = new WatchlistData();
        }
        synchronized (JStockAppWidgetProvider.lock) {
            // The LinkedHashSet keeps file order and drops repeats, so two infos with the same
            // country and name give one pair.
            final Set<Pair<Country, String>> set = new LinkedHashSet<Pair<Country, String>>();
            final String filePath = WatchlistUtils.getWatchlistInfosCsvPath();
            FileSyncQueue.INSTANCE.awaitFile(filePath);
            for (WatchlistInfo info : (ArrayList<WatchlistInfo>) WatchlistUtils.loadWatchlistInfos()) {
                // Watchlists whose size is 0 are left out of the list sent to the database.
                if (info.size > 0) {
                    set.add(Pair.create(info.country, info.name));
                }
            }
            AlertDatabase.deleteWatchlistEntries(WidgetDbHelper.getInstance(), new ArrayList<Pair<Country, String>>(set));
        }
        final Context context = this.context;
        final Intent intent = new Intent(context, JStockAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids cover every widget of this provider, and the array is empty when none are
        // placed.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, JStockAppWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }
}
