/*
 * Reorders a watchlist widget's cached stocks by the user's watchlist sort setting and redraws the
 * list. If the widget state is active, run first syncs the stock cache, reloads the stocks and
 * refreshes the column titles. When a sort is still selected it also queues another
 * SortWatchlistTask on the provider's executor, and then it clears the flag. The sort works on a
 * new WatchlistData built from the widget's current one. It rebuilds the code-to-row map from the
 * sorted order and then assigns the result back to widgetState.stocks.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.Collections;
import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.WatchlistArrayRecyclerViewAdapter;

import app.widget.ChangePricePercentageComparator;
import app.widget.ChangePriceComparator;
import app.widget.HighPriceComparator;
import app.widget.LastPriceComparator;
import app.widget.LowPriceComparator;
import app.widget.OpenPriceComparator;
import app.widget.StockCodeComparator;
import app.widget.StockSymbolComparator;
import app.widget.VolumeComparator;
import watchlist.WatchlistData;

/**
 * Reorders cached stock list by user's sort preference and notifies ListView.
 */
public final class SortWatchlistTask implements Runnable {
    public final Context context;
    public final int appWidgetId;

    public SortWatchlistTask(final Context context, final int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    /**
     * Applies sort (by code, symbol, prices, change, volume) with
     * ascending/descending. If none selected, returns early.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getWatchlistSortInfo();
        final int sortIndex = sortInfo.ordinal;
        // User choose none.
        if (sortIndex < 0) {
            return;
        }
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;
        final JStockAppWidgetProvider.WidgetState widgetState = JStockAppWidgetProvider.getWidgetState(context, appWidgetId);
        // The active flag requests the cache sync and reload, and it is cleared afterwards so
        // later runs go straight to sorting.
        if (widgetState.active) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            JStockAppWidgetProvider.syncStockCache(context, appWidgetId);
            JStockAppWidgetProvider.loadStocks(widgetState);
            // If user selects 'none' as sort type while we are scanning
            // cache, we will not proceed.
            if (JStockApplication.instance.options.getWatchlistSortInfo().ordinal < 0) {
                JStockAppWidgetProvider.updateColumnTitles(context, appWidgetId);
            } else {
                JStockAppWidgetProvider.updateColumnTitles(context, appWidgetId);
                final Runnable sortWatchlistTask = new SortWatchlistTask(context, appWidgetId);
                // The queued task rereads the sort setting when it runs, after this one finishes
                // with the reloaded data.
                JStockAppWidgetProvider.executor.execute(sortWatchlistTask);
            }
            widgetState.active = false;
        }
        // The direction comes from the sortInfo read at the start of run.
        final boolean ascending = sortInfo.ascending;
        final WatchlistData cachedStocksAndTimestamp = new WatchlistData(widgetState.stocks);
        Comparator<Stock> stockCodeComparator = null;
        // The ordinal indexes ColumnType.values(), so it must follow that enum's declaration
        // order. An ordinal beyond the last constant throws ArrayIndexOutOfBoundsException.
        switch(WatchlistArrayRecyclerViewAdapter.ColumnType.values()[sortIndex]) {
            case Code:
                // Each comparator gets 1 for ascending or -1 for descending and compares the Stock
                // objects directly, with no separate price map.
                stockCodeComparator = new StockCodeComparator(ascending ? 1 : -1);
                break;
            case Symbol:
                stockCodeComparator = new StockSymbolComparator(ascending ? 1: -1);
                break;
            case Last:
                stockCodeComparator = new LastPriceComparator(ascending ? 1 : -1);
                break;
            case Open:
                stockCodeComparator = new OpenPriceComparator(ascending ? 1 : -1);
                break;
            case High:
                stockCodeComparator = new HighPriceComparator(ascending ? 1 : -1);
                break;
            case Low:
                stockCodeComparator = new LowPriceComparator(ascending ? 1 : -1);
                break;
            case Change:
                stockCodeComparator = new ChangePriceComparator(ascending ? 1 : -1);
                break;
            case ChangePercentage:
                stockCodeComparator = new ChangePricePercentageComparator(ascending ? 1 : -1);
                break;
            case Volume:
                stockCodeComparator = new VolumeComparator(ascending ? 1 : -1);
                break;
        }
        // Collections.sort is stable, so stocks that compare equal keep their previous relative
        // order.
        Collections.sort(cachedStocksAndTimestamp.stocks, stockCodeComparator);
        // Rows are renumbered in the sorted order, so [X, Y] stores X→0 and Y→1. If two stocks
        // share a code, the later position wins.
        int i = 0;
        for (Stock stock : cachedStocksAndTimestamp.stocks) {
            cachedStocksAndTimestamp.stockIndices.put(stock.code, Integer.valueOf(i));
            i++;
        }
        widgetState.stocks = cachedStocksAndTimestamp;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // notifyAppWidgetViewDataChanged makes the widget's list re-read its rows in the new
        // order.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
    }
}
