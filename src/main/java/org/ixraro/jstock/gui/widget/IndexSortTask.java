/*
 * Reorders an index widget's cached indices according to the user's index sort setting and then
 * asks the widget to redraw its list. If the widget state is marked active, run first merges and
 * reloads the index cache, refreshes the column headers and queues another IndexSortTask on the
 * provider's executor, and then clears the flag. The sort works on a new IndexData built from the
 * widget's current one. It rebuilds the index-to-position map from the sorted order and only then
 * assigns the result back to the shared widget state.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.IndexArrayRecyclerViewAdapter;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

import app.widget.IndexChangePercentageComparator;
import app.widget.IndexChangePriceComparator;
import app.widget.IndexLowPriceComparator;
import app.widget.IndexNameComparator;
import app.widget.MapHighPriceComparator;
import app.widget.MapLastPriceComparator;
import app.widget.MapOpenPriceComparator;
import indices.IndexData;

/** Sorts and updates cached index data for the widget. */
public final class IndexSortTask implements Runnable {
    public final Context context;
    public final int appWidgetId;

    public IndexSortTask(final Context context, final int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    /**
     * Applies the user's configured index sort order to the cached index
     * data. Reloads the cache first if the widget state asks for it.
     * Notifies ListView after updating cache.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getIndexSortInfo();
        final int sortIndex = sortInfo.ordinal;
        // A negative ordinal means no sort column is chosen, so the task returns before touching
        // the cache, the headers or the active flag.
        if (sortIndex < 0) {
            return;
        }
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;
        final JStockAppWidgetIndexProvider.WidgetState widgetState = JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId);
        // The active flag asks for a cache reload before sorting, and it is cleared once the
        // reload has been handled.
        if (widgetState.active) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            JStockAppWidgetIndexProvider.mergeIndexCache();
            JStockAppWidgetIndexProvider.loadIndexData(widgetState);
            // If user selects 'none' as sort type while we are scanning
            // cache, we will not proceed.
            if (JStockApplication.instance.options.getIndexSortInfo().ordinal < 0) {
                JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
            } else {
                JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
                // The queued task reads the sort setting again when it runs, so a setting changed
                // during the reload is picked up there.
                final Runnable indexSortTask = new IndexSortTask(context, appWidgetId);
                JStockAppWidgetIndexProvider.executor.execute(indexSortTask);
            }
            widgetState.active = false;
        }
        // The direction comes from the sortInfo read at the start, not from a fresh read after the
        // reload.
        final boolean ascending = sortInfo.ascending;
        final IndexData cachedIndexStocksTimestampAndIndices = new IndexData(widgetState.indexData);
        final ConcurrentHashMap<Index, Stock> indexStocks = cachedIndexStocksTimestampAndIndices.stockMap;
        Comparator<Index> indexComparator = null;
        // The stored ordinal indexes ColumnType.values(), so it must follow the enum's declaration
        // order. An ordinal past the last constant throws ArrayIndexOutOfBoundsException.
        switch(IndexArrayRecyclerViewAdapter.ColumnType.values()[sortIndex]) {
            case Index:
                // Each comparator gets 1 for ascending or -1 for descending. The name comparator
                // needs no prices, while the others look each index up in stockMap.
                indexComparator = new IndexNameComparator(ascending ? 1 : -1);
                break;
            case Last:
                indexComparator = new MapLastPriceComparator(ascending ? 1 : -1, indexStocks);
                break;
            case Open:
                indexComparator = new MapOpenPriceComparator(ascending ? 1 : -1, indexStocks);
                break;
            case High:
                indexComparator = new MapHighPriceComparator(ascending ? 1 : -1, indexStocks);
                break;
            case Low:
                indexComparator = new IndexLowPriceComparator(ascending ? 1 : -1, indexStocks);
                break;
            case Change:
                indexComparator = new IndexChangePriceComparator(ascending ? 1 : -1, indexStocks);
                break;
            case ChangePercentage:
                indexComparator = new IndexChangePercentageComparator(ascending ? 1 : -1, indexStocks);
                break;
        }
        // Collections.sort is stable, so indices that compare equal keep their previous relative
        // order.
        Collections.sort(cachedIndexStocksTimestampAndIndices.indices, indexComparator);
        // Positions follow the new order. For example, a sorted list [A, B, C] stores A→0, B→1 and
        // C→2, overwriting any older position for each of them.
        int i = 0;
        for (final Index index : cachedIndexStocksTimestampAndIndices.indices) {
            cachedIndexStocksTimestampAndIndices.positions.put(index, Integer.valueOf(i));
            i++;
        }
        widgetState.indexData = cachedIndexStocksTimestampAndIndices;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
    }
}
