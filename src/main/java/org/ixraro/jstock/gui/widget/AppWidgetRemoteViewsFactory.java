/*
 * Builds the rows of a watchlist home-screen widget, one row per stock, for the widget's
 * collection host. The constructor reads the widget id from the intent and fixes the three change
 * colors from the saved theme. onDataSetChanged fetches the widget state that
 * JStockAppWidgetProvider holds and caches it. If the state is marked active, it reloads the
 * stocks and queues a sort. getCount and getViewAt read that cached state, and read the state
 * fresh until the first refresh. Each row's text comes from formatColumn, or from getColumnValue
 * with sign-based colors for change columns.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

/**
 * Supplies the rows of one watchlist widget, one row a stock, with the three columns the
 * watchlist options choose. The theme colors are fixed when the factory is built.
 */
public final class AppWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent has no id; it keys both the provider's
     * widget state and the saved configuration.
     */
    public final int appWidgetId;
    /**
     * Set on every onDataSetChanged and only there, so getCount and getViewAt see the state of the
     * last refresh.
     */
    public JStockAppWidgetProvider.WidgetState cachedState;
    /**
     * Picked once here, so a theme change needs a new factory; nilColor also colors every
     * non-change column and zero changes.
     */
    public final int positiveColor;
    public final int negativeColor;
    public final int nilColor;

    public AppWidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A widget with no saved configuration gives null here and takes the light-theme colors.
        final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);

        if (configure != null && configure.darkTheme) {
            positiveColor = ContextCompat.getColor(context, R.color.index_third_column_positive_text_view_color_holo_dark);
            negativeColor = ContextCompat.getColor(context, R.color.index_third_column_negative_text_view_color_holo_dark);
            nilColor = ContextCompat.getColor(context, R.color.index_third_column_nil_text_view_color_holo_dark);
        } else {
            positiveColor = ContextCompat.getColor(context, R.color.index_third_column_positive_text_view_color_inverse_holo_light);
            negativeColor = ContextCompat.getColor(context, R.color.index_third_column_negative_text_view_color_inverse_holo_light);
            nilColor = ContextCompat.getColor(context, R.color.index_third_column_nil_text_view_color_inverse_holo_light);
        }
    }

    /**
     * The text of a column: code, symbol, a price or the volume. The change columns give null;
     * their value comes from getColumnValue.
     */
    public static String formatColumn(int column, Stock stock) {
        // Options are read on every call, so a change of column types or decimal place shows on
        // the next row built.
        final JStockOptions options = JStockApplication.instance.options;
        final DecimalPlace decimalPlace = options.getStockPriceDecimalPlace(null);
        // Change and ChangePercentage fall to default and give null; getViewAt takes that null as
        // the sign to use getColumnValue and color the cell.
        switch (options.getWatchlistColumnType(column)) {
            case Code:
                return stock.code.toString();
            case Symbol:
                return stock.symbol.toString();
            case Last:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getLastPrice());
            case Open:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getOpenPrice());
            case High:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getHighPrice());
            case Low:
                return WatchlistUtils.formatPrice(decimalPlace, stock.getLowPrice());
            case Volume:
                return WatchlistUtils.formatNumber(stock.getVolume());
            default:
                return null;
        }
    }

    /**
     * The value of a change column; 0 for any other column.
     */
    public static double getColumnValue(int column, Stock stock) {
        // Kept in step with formatColumn: the column types this method handles are exactly those
        // for which formatColumn returns null.
        switch (JStockApplication.instance.options.getWatchlistColumnType(column)) {
            case Change:
                return stock.getChangePrice();
            case ChangePercentage:
                return stock.getChangePricePercentage();
            default:
                return 0.0;
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The same state object the provider holds, so clearing its active flag below is seen by
        // the provider too.
        final JStockAppWidgetProvider.WidgetState state = JStockAppWidgetProvider.getWidgetState(context, appWidgetId);
        cachedState = state;

        // Loads only while the state is marked active, as the update task does, and clears the
        // flag afterwards.
        if (state.active) {
            JStockAppWidgetProvider.syncStockCache(context, appWidgetId);
            JStockAppWidgetProvider.loadStocks(state);
            JStockAppWidgetProvider.updateColumnTitles(context, appWidgetId);
            // A negative ordinal means no sort column is chosen; the sort runs on the provider's
            // executor, so rows may be reordered after this method returns.
            if (JStockApplication.instance.options.getWatchlistSortInfo().ordinal >= 0) {
                JStockAppWidgetProvider.executor.execute(new SortWatchlistTask(context, appWidgetId));
            }
            // Cleared only after loading, so the next refresh without a new activation just
            // re-reads the cached rows.
            state.active = false;
        }
    }

    @Override
    public void onDestroy() {
    }

    private JStockAppWidgetProvider.WidgetState getState() {
        // Before the first refresh cachedState is null, so the state is read fresh instead.
        final JStockAppWidgetProvider.WidgetState state = cachedState;
        return state != null ? state : JStockAppWidgetProvider.getWidgetState(context, appWidgetId);
    }

    @Override
    public int getCount() {
        // Counts the same list getViewAt indexes, as of the last load.
        return getState().stocks.stocks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final JStockAppWidgetProvider.WidgetState state = getState();

        int layoutId = state.rowLayoutId;
        // Zero means the state has no row layout yet; the saved theme then picks dark or light,
        // and light if no configuration is saved.
        if (layoutId == 0) {
            final AppWidgetConfigureFragmentActivity.Configure configure = AppWidgetConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            layoutId = configure != null && configure.darkTheme ? R.layout.widget_watchlist_row_layout_material_dark : R.layout.widget_watchlist_row_layout_material_light;
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // A position past the end gets an empty row; the list may have shrunk after the count was
        // reported.
        final WatchlistData watchlistData = state.stocks;
        if (position >= watchlistData.stocks.size()) {
            return views;
        }
        final Stock stock = watchlistData.stocks.get(position);

        // Column 0 is always plain text with no change coloring, unlike columns 1 and 2.
        views.setTextViewText(R.id.text_view_0, formatColumn(0, stock));

        // The code is shown under a symbol that occurs more than once.
        final Integer count = state.symbolCounts.get(stock.symbol);
        // For example, two stocks listed with the same symbol give a count of 2, and each row
        // shows its code under the symbol; a Code first column already shows it, so that case is
        // excluded.
        final boolean showCode = count != null && count > 1 && JStockApplication.instance.options.getWatchlistColumnType(0) == org.ixraro.jstock.gui.WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol;
        views.setViewVisibility(R.id.tiny_text_view, showCode ? View.VISIBLE : View.GONE);
        if (showCode) {
            views.setTextViewText(R.id.tiny_text_view, stock.code.toString());
        }

        // textViewIds is indexed by column number, so entries 1 and 2 are the two value cells.
        for (int column = 1; column <= 2; column++) {
            final int textViewId = JStockAppWidgetProvider.textViewIds[column];
            final String text = formatColumn(column, stock);
            if (text != null) {
                views.setTextViewText(textViewId, text);
                views.setTextColor(textViewId, nilColor);
                continue;
            }
            // For example, a change of -0.25 is formatted with the price decimal place and colored
            // negativeColor, or positiveColor in a reversed country; 0.0 gets nilColor.
            final double value = getColumnValue(column, stock);
            views.setTextViewText(textViewId, WatchlistUtils.formatPrice(JStockApplication.instance.options.getStockPriceDecimalPlace(null), value));
            // Countries that show a rise in red swap the colors.
            final boolean reversed = CountryUtils.isReversedColor(state.country);
            if (value > 0) {
                views.setTextColor(textViewId, reversed ? negativeColor : positiveColor);
            } else if (value < 0) {
                views.setTextColor(textViewId, reversed ? positiveColor : negativeColor);
            } else {
                views.setTextColor(textViewId, nilColor);
            }
        }

        // A tap opens the stock's detail.
        final Intent fillInIntent = new Intent();
        // The fill-in extras are merged into the pending-intent template the host list carries, so
        // each row opens its own stock.
        fillInIntent.putExtra("INTENT_EXTRA_STOCK_INFO", StockInfo.newInstance(stock.code, stock.symbol));
        views.setOnClickFillInIntent(R.id.widget_watchlist_linear_layout, fillInIntent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; with hasStableIds false the host does not keep them across a reload
        // or a sort.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
