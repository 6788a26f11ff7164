/*
 * Runnable that passes one widget's list of codes to CodeSplitter.fetchStocks, together with a
 * ProviderUpdateCallback bound to that widget id, manager and context. WidgetUpdateTask posts it
 * onto the widget's handler thread, so this work runs off the thread that built the task.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.widget.JStockAppWidgetProvider;

public final class StockListUpdateTask implements Runnable {

    public final List<Code> stocks;
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    /**
     * The list is kept as given, not copied; WidgetUpdateTask builds a fresh list for each task it
     * posts.
     */
    public StockListUpdateTask(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList stocks) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.stocks = stocks;
    }

    @Override
    public final void run() {
        int[] textViewIds = JStockAppWidgetProvider.textViewIds;
        final ProviderUpdateCallback callback = new ProviderUpdateCallback(this.appWidgetId, this.appWidgetManager, this.context);
        org.ixraro.jstock.engine.CodeSplitter.fetchStocks(this.stocks, callback);
    }

}
