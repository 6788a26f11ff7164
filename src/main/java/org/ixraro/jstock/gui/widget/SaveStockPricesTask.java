/*
 * Merges freshly fetched stock prices into a watchlist widget's cache, writes them to the widget
 * database when the timing rule allows, and publishes the result. The widget must already have a
 * country and name. Each fetched stock replaces the cached row with the same code. Rows are
 * written under the provider's lock in one transaction keyed by the watchlist's database id. The
 * symbol counts are then recomputed, the list is redrawn and the refresh is stopped.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.JStockApplication;

import storage.AlertDatabase;
import app.widget.ProviderUpdateCallback;
import app.widget.WidgetDbHelper;
import watchlist.WatchlistData;

/** Stores fetched stock prices, updates list view, and stops progress. */
public final class SaveStockPricesTask implements Runnable {
    public final ProviderUpdateCallback args;
    public final List<Stock> stocks;

    public SaveStockPricesTask(final ProviderUpdateCallback args, final ArrayList<Stock> stocks) {
        this.args = args;
        this.stocks = stocks;
    }

    /**
     * Applies new prices to cached rows, stores them to the DB when due,
     * recounts the widget's symbols and resets the refresh state.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        final ProviderUpdateCallback args = this.args;
        final JStockAppWidgetProvider.WidgetState widgetState = JStockAppWidgetProvider.getWidgetState(args.context, args.widgetId);
        final Country country = widgetState.country;
        final String name = widgetState.name;
        // Nothing to update until the widget has a watchlist.
        if (country == null || name == null) {
            return;
        }
        final long lastFetchTime = widgetState.lastFetchTime;
        final WatchlistData cachedStocksAndTimestamp = new WatchlistData(widgetState.stocks);
        final boolean isUS = CountryUtils.isUS(country);
        for (final Stock newStock : stocks) {
            // stockIndices maps each code to its row. A fetched stock whose code is not cached,
            // for example one removed from the watchlist since the fetch began, is ignored.
            final Integer index = cachedStocksAndTimestamp.stockIndices.get(newStock.code);
            if (index == null) {
                continue;
            }
            // Keep the previously cached symbol for these countries.
            if (isUS) {
                // deriveStock builds the replacement from the fetched prices and the cached row's
                // symbol.
                final Stock previousStock = cachedStocksAndTimestamp.stocks.get(index);
                final Symbol symbol = previousStock.symbol;
                final Stock derivedStock = newStock.deriveStock(symbol);
                cachedStocksAndTimestamp.stocks.set(index, derivedStock);
            } else {
                cachedStocksAndTimestamp.stocks.set(index, newStock);
            }
        }
        final long now = System.currentTimeMillis();
        cachedStocksAndTimestamp.timestamp = now;
        final double diff = Math.abs(now - lastFetchTime);
        final double thresholdAdjustmentScalar = 2;
        final double threshold = JStockApplication.instance.options.getScanSpeed() / thresholdAdjustmentScalar;
        // This is the same rule as the index cache: write on the first save, after 60 s, or within
        // half the scan speed. For example, with a scan speed of 8000 the threshold is 4000, so a
        // gap of 30000 skips the write.
        if (lastFetchTime == 0 || diff >= (60 * 1000) || diff <= threshold) {
            synchronized (JStockAppWidgetProvider.lock) {
                final ConcurrentHashMap viewCache = StockRepository.viewCache;
                final WidgetDbHelper helper = WidgetDbHelper.getInstance();
                final SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                try {
                    // The watchlist id is looked up or inserted inside the transaction, so a new
                    // watchlist row rolls back together with the stocks if a later write throws.
                    final long watchlistId = AlertDatabase.getOrInsertWatchlistId(helper, country, name);
                    AlertDatabase.upsertWatchlistTimestamp(helper, cachedStocksAndTimestamp.timestamp, watchlistId);
                    AlertDatabase.writeStocks(helper, cachedStocksAndTimestamp.stocks, watchlistId);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // lastFetchTime advances only on a write.
            widgetState.lastFetchTime = now;
        }
        widgetState.stocks = cachedStocksAndTimestamp;
        // The counts are recomputed after the new stocks are assigned, because they are computed
        // from widgetState.
        JStockAppWidgetProvider.computeSymbolCounts(widgetState);
        final ProviderUpdateCallback args1 = this.args;
        args1.appWidgetManager.notifyAppWidgetViewDataChanged(args1.widgetId, android.R.id.list);
        final ProviderUpdateCallback args2 = this.args;
        // The list is notified before the refresh is stopped and the status bar is redrawn.
        JStockAppWidgetProvider.stopRefresh(args2.widgetId, args2.appWidgetManager, args2.context);
        final ProviderUpdateCallback args3 = this.args;
        JStockAppWidgetProvider.updateStatusBar(args3.widgetId, args3.appWidgetManager, args3.context);
    }
}
