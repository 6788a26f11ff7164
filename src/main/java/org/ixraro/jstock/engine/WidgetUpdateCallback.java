/*
 * Receives fetched stocks and pairs each with the Index stored under the same Code, appending the
 * pairs to a list the caller owns. When any pair was made, they are saved by a task run on the
 * widget provider's executor. When none were made, the widget's refresh state is reset and its
 * status bar updated here.
 */
package org.ixraro.jstock.engine;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixraro.jstock.gui.widget.JStockAppWidgetIndexProvider;
import org.ixraro.jstock.gui.widget.SaveIndexPricesTask;
import app.widget.WidgetContext;

/**
 * Pairs fetched stocks with their indices and refreshes the index widget.
 */
public final class WidgetUpdateCallback implements CountryUtils.StockFetchCallback {

    /**
     * Lookups depend on Code's equals and hashCode.
     */
    private final Map<Code, Index> indexByCode;
    /**
     * The caller's list is appended to directly, so the caller sees every pair made here.
     */
    private final List<StockIndexPair> results;
    private final WidgetContext widget;

    public WidgetUpdateCallback(HashMap<Code, Index> indexByCode, ArrayList<StockIndexPair> results, WidgetContext widget) {
        this.indexByCode = indexByCode;
        this.results = results;
        this.widget = widget;
    }

    @Override
    public void onStocksLoaded(ArrayList<Stock> stocks) {

        final ArrayList<StockIndexPair> toSave = new ArrayList<>();
        for (Stock stock : stocks) {
            final Code code = stock.code;
            final Index index = indexByCode.get(code);
            // Stocks with no matching index are skipped and never reach results or the save task.
            if (index == null)
                continue;
            final StockIndexPair pair = new StockIndexPair(stock, index);
            toSave.add(pair);
            results.add(pair);
        }

        final WidgetContext info = widget;
        if (!toSave.isEmpty()) {
            // Saving is handed to the provider's shared executor instead of being run inside this
            // callback.
            final SaveIndexPricesTask task = new SaveIndexPricesTask(info, toSave);
            JStockAppWidgetIndexProvider.executor.execute(task);
        } else {
            // With nothing to save, no task will run for this update, so the refresh state is
            // reset and the status bar updated directly.
            final int appWidgetId = info.widgetId;
            final AppWidgetManager appWidgetManager = info.appWidgetManager;
            final Context context = info.context;
            JStockAppWidgetIndexProvider.resetRefreshState(appWidgetId, appWidgetManager, context);
            JStockAppWidgetIndexProvider.updateStatusBar(appWidgetId, appWidgetManager, context);
        }
    }
}
