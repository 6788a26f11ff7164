/*
 * Runnable that fetches stock data for one portfolio widget by passing its items, together with a
 * new callback bound to that widget, to CodeSplitter.fetchStocks.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;

public final class WidgetPortfolioRefreshTask implements Runnable{
    public WidgetPortfolioRefreshTask(Context context, AppWidgetManager appWidgetManager, int widgetId, ArrayList items) {
        this.context=context;
        this.appWidgetManager=appWidgetManager;
        this.widgetId=widgetId;
        this.items=items;
    }
    @Override
    public void run(){
        // A new callback is built on each run, so its visited set starts empty every time.
        WidgetPortfolioUpdateCallback widgetPortfolioUpdateCallback=new WidgetPortfolioUpdateCallback(widgetId, appWidgetManager, context);
        org.ixraro.jstock.engine.CodeSplitter.fetchStocks(items, widgetPortfolioUpdateCallback);
    }
    final public Context context; final public AppWidgetManager appWidgetManager; final public int widgetId; final public List items;
}
