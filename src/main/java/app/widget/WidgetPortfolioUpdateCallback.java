/*
 * Receives fetched stocks for one portfolio widget: an empty result restores the refresh button
 * and redraws the widget, while a non-empty one queues an UpdatePortfolioPricesTask on the
 * provider's shared executor.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.gui.widget.UpdatePortfolioPricesTask;

public final class WidgetPortfolioUpdateCallback implements CountryUtils.StockFetchCallback {
    public WidgetPortfolioUpdateCallback(int id, AppWidgetManager appWidgetManager, Context context) {
        this.context=context;
        this.widgetId=id;
        this.appWidgetManager=appWidgetManager;
        // visited starts empty for each callback and is public, so code given this callback can
        // read and fill it.
        visited = new HashSet<>();
    }

    @Override
    public void onStocksLoaded(ArrayList stocks) {
        if (stocks.isEmpty()){
            JStockAppWidgetBuyPortfolioProvider.showRefreshButton(widgetId,appWidgetManager,context);
            JStockAppWidgetBuyPortfolioProvider.refreshWidget(context, widgetId);
            return;
        }
        // The task is handed this callback along with the stocks, which gives it the widget id,
        // context and manager.
        UpdatePortfolioPricesTask updatePortfolioPricesTask = new UpdatePortfolioPricesTask(this, stocks);
        JStockAppWidgetBuyPortfolioProvider.executor.execute(updatePortfolioPricesTask);
    }
    public final HashSet visited;
    public final int widgetId; public final Context context; public final AppWidgetManager appWidgetManager;
}
