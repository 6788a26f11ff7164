/*
 * Merges freshly fetched index prices into an index widget's cache, writes the cache to the widget
 * index database when the timing rule allows, and publishes the result. The WidgetContext supplies
 * the context, the widget id and the AppWidgetManager used throughout. The database write runs
 * under the provider's lock in one transaction. The in-memory indexData is replaced whether or not
 * the write happens, and then the list, the refresh state and the status bar are updated in that
 * order.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.StockIndexPair;
import org.ixraro.jstock.gui.JStockApplication;

import storage.AlertDatabase;
import app.widget.WidgetContext;
import app.widget.WidgetIndexDbHelper;
import indices.IndexData;

/** Stores fetched index prices; updates list view and resets the refresh state. */
public final class SaveIndexPricesTask implements Runnable {
    public final WidgetContext args;
    public final List<StockIndexPair> entries;

    public SaveIndexPricesTask(final WidgetContext args, final ArrayList<StockIndexPair> entries) {
        this.args = args;
        this.entries = entries;
    }

    /**
     * Applies new prices to cached index rows, stores them to the DB cache
     * when due, and resets the refresh state.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        final WidgetContext args = this.args;
        final JStockAppWidgetIndexProvider.WidgetState widgetState = JStockAppWidgetIndexProvider.getWidgetState(args.context, args.widgetId);
        final long lastFetchTime = widgetState.lastUpdateMillis;
        // Each fetched stock replaces the entry for its index in stockMap. The indices list
        // itself is not changed here.
        final IndexData cachedIndexStocksAndTimestamp = new IndexData(widgetState.indexData);
        for (final StockIndexPair pair : entries) {
            cachedIndexStocksAndTimestamp.stockMap.put(pair.index, pair.stock);
        }
        final long now = System.currentTimeMillis();
        cachedIndexStocksAndTimestamp.timestamp = now;
        // Math.abs makes a clock that moved backwards count by the size of the gap.
        final double diff = Math.abs(now - lastFetchTime);
        final double thresholdAdjustmentScalar = 2;
        final double threshold = JStockApplication.instance.options.getScanSpeed() / thresholdAdjustmentScalar;
        // A write happens on the first save (lastFetchTime 0), when at least 60 s have passed, or
        // when the gap is within half the scan speed. For example, with a scan speed of 10000 the
        // threshold is 5000, so gaps of 3000 and 70000 write while a gap of 20000 does not.
        if (lastFetchTime == 0 || diff >= (60 * 1000) || diff <= threshold) {
            synchronized (JStockAppWidgetIndexProvider.lock) {
                final ConcurrentHashMap viewCache = StockRepository.viewCache;
                final WidgetIndexDbHelper helper = WidgetIndexDbHelper.getInstance();
                final SQLiteDatabase db = helper.getWritableDatabase();
                // The timestamp and the stock rows commit together. If either upsert throws,
                // setTransactionSuccessful is skipped, endTransaction rolls back, and the
                // exception leaves run before the state is updated.
                db.beginTransaction();
                try {
                    AlertDatabase.upsertIndexTimestamp(helper, cachedIndexStocksAndTimestamp.timestamp);
                    AlertDatabase.upsertIndexStocks(helper, cachedIndexStocksAndTimestamp.indices, cachedIndexStocksAndTimestamp.stockMap);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // lastUpdateMillis moves only when a write happened, so skipped saves keep measuring
            // from the last stored one.
            widgetState.lastUpdateMillis = now;
        }
        widgetState.indexData = cachedIndexStocksAndTimestamp;
        final WidgetContext args1 = this.args;
        args1.appWidgetManager.notifyAppWidgetViewDataChanged(args1.widgetId, android.R.id.list);
        final WidgetContext args2 = this.args;
        JStockAppWidgetIndexProvider.resetRefreshState(args2.widgetId, args2.appWidgetManager, args2.context);
        final WidgetContext args3 = this.args;
        JStockAppWidgetIndexProvider.updateStatusBar(args3.widgetId, args3.appWidgetManager, args3.context);
    }
}
