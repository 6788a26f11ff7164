package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * The widget a price fetch is for: its context, manager and id, handed from IndexFetchTask through
 * WidgetUpdateCallback to SaveIndexPricesTask.
 */
public final class WidgetContext {
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int widgetId;

    public WidgetContext(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.widgetId = widgetId;
    }
}
