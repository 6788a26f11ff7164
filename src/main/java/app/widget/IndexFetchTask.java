/*
 * Pairs each shown index with its code and passes the codes, with the widget's context, manager
 * and id, to CodeSplitter.fetchStocks through a WidgetUpdateCallback.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.StockIndexPair;
import org.ixraro.jstock.engine.WidgetUpdateCallback;

/**
 * Runs on the index widget's handler thread: fetches the quotes of the shown indices, which
 * WidgetUpdateCallback pairs with their indices and hands to SaveIndexPricesTask.
 */
public final class IndexFetchTask implements Runnable {
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final List<Index> indices;

    public IndexFetchTask(Context context, AppWidgetManager appWidgetManager, int appWidgetId, List<Index> indices) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.indices = indices;
    }

    @Override
    public final void run() {
        // If two indices share a code, the map keeps the later one, but the code is still listed
        // twice.
        final HashMap<Code, Index> indexByCode = new HashMap<>();
        final ArrayList<Code> codes = new ArrayList<>();
        for (Index index : indices) {
            indexByCode.put(index.code, index);
            codes.add(index.code);
        }
        // The callback starts with an empty list of stock and index pairs.
        final WidgetUpdateCallback callback = new WidgetUpdateCallback(indexByCode, new ArrayList<StockIndexPair>(), new WidgetContext(context, appWidgetManager, appWidgetId));
        org.ixraro.jstock.engine.CodeSplitter.fetchStocks(codes, callback);
    }
}
