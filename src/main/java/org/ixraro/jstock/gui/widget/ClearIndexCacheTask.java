package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import indices.IndexData;

/** Clears all cached index data and triggers a full widget update cycle. */
public final class ClearIndexCacheTask implements Runnable {
    public final Context context;

    public ClearIndexCacheTask(final Context context) {
        this.context = context;
    }

    /**
     * Resets index cache for all widgets, then sends an update broadcast
     * to all index widgets.
     */
    @Override
    public final void run() {
        // Every index widget's data is emptied before the broadcast, so the update that follows
        // starts without cached rows.
        for (Map.Entry<Integer, JStockAppWidgetIndexProvider.WidgetState> entry : JStockAppWidgetIndexProvider.widgetStates.entrySet()) {
            entry.getValue().indexData = new IndexData();
        }
        final Context context = this.context;
        final Intent intent = new Intent(context, JStockAppWidgetIndexProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The broadcast carries the ids of all widgets of this provider, so a single update
        // reaches each of them. If none are placed, the array is empty.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, JStockAppWidgetIndexProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }
}
