/*
 * Receives the result of a stock fetch for one widget and either ends the refresh or queues the
 * prices to be saved.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.widget.JStockAppWidgetProvider;
import org.ixraro.jstock.gui.widget.SaveStockPricesTask;

public final class ProviderUpdateCallback implements CountryUtils.StockFetchCallback  {
    public ProviderUpdateCallback(int id, AppWidgetManager appWidgetManager, Context context) {
        this.context=context;
        this.widgetId=id;
        this.appWidgetManager=appWidgetManager;
    }
    @Override
    public void onStocksLoaded(ArrayList stocks) {
        // An empty result stops the refresh and updates the status bar at once, and nothing is
        // queued for saving.
        if (stocks.isEmpty()){
            JStockAppWidgetProvider.stopRefresh(widgetId,appWidgetManager,context);
            JStockAppWidgetProvider.updateStatusBar(widgetId, appWidgetManager, context);
            return;
        }
        // The task gets this callback, which carries the widget id, context and manager, and runs
        // on the provider's shared executor.
        SaveStockPricesTask saveStockPricesTask = new SaveStockPricesTask(this, stocks);
        JStockAppWidgetProvider.executor.execute(saveStockPricesTask);
    }

    public final int widgetId; public final Context context; public final AppWidgetManager appWidgetManager;
}
