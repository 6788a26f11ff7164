/*
 * Shows a message in one widget's status bar: it fetches the widget's RemoteViews for its current
 * layout, sets the status text, pushes the update and then pauses one second.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.gui.widget.StockRepository;

public final class StatusBarMessageTask implements Runnable{
    public StatusBarMessageTask(int widgetId, Context context, CharSequence message) {
        this.widgetId=widgetId;
        this.context=context;
        this.message=message;
    }
    @Override
    public void run() {
        RemoteViews remoteViews = StockRepository.getRemoteViews(widgetId, JStockAppWidgetBuyPortfolioProvider.getLayoutId(context, widgetId));
        remoteViews.setTextViewText(R.id.status_bar_text_view, message);
        JStockAppWidgetBuyPortfolioProvider.safeUpdateWidget(AppWidgetManager.getInstance(context), widgetId, remoteViews);
        try {
            // The sleep comes after the update is sent, so the message is already shown while the
            // thread waits; an interrupt cuts the pause short and is logged.
            Thread.sleep(1000);
        }catch (InterruptedException e){
            Log.e("JStockAppWidgetBuyPortf","",e);
        }
    }
    final public int widgetId; final public Context context; final public CharSequence message;
}
