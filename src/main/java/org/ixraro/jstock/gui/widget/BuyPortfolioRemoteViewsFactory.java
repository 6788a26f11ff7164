/*
 * Builds the rows of a portfolio home-screen widget from the buy portfolio held in
 * JStockAppWidgetBuyPortfolioProvider's widget state. onDataSetChanged caches that state and,
 * while its initialized flag is set, merges the cached portfolio, reloads, relabels the columns,
 * queues a sort and clears the flag. getCount and getViewAt read the cached state, or a fresh one
 * before the first refresh. Each row prices the stock through the provider and derives value,
 * profit, an optional detail line and, in daily-profit layouts, the day's profit.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import watchlist.WatchlistUtils;

/**
 * Supplies the rows of one portfolio widget, one row a stock of the portfolio: its symbol, market
 * value, price and profit, with units, buy price and cost when more information is configured, and
 * the day's profit in the daily-profit layouts.
 */
public final class BuyPortfolioRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public final int appWidgetId;
    /**
     * Set on every onDataSetChanged; until then getState reads the state fresh.
     */
    public JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState cachedState;

    public BuyPortfolioRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The provider's own state object, so clearing its flag below is visible to the provider.
        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState state = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
        cachedState = state;

        // Loads only while the state is not yet initialized, as the update task does, and clears
        // the flag afterwards.
        if (state.initialized) {
            JStockAppWidgetBuyPortfolioProvider.mergeCachedPortfolio(context, appWidgetId);
            JStockAppWidgetBuyPortfolioProvider.loadPortfolio(state);
            JStockAppWidgetBuyPortfolioProvider.updateColumnLabel(context, appWidgetId);
            // A sort is queued on every reload and runs on the provider's executor, so the order
            // may change after this returns.
            JStockAppWidgetBuyPortfolioProvider.executor.execute(new SortPortfolioTask(context, appWidgetId));
            // Cleared after loading, so later refreshes re-read the cached rows without reloading.
            state.initialized = false;
        }
    }

    @Override
    public void onDestroy() {
    }

    private JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState getState() {
        // Before the first refresh cachedState is null, so the state is read fresh instead.
        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState state = cachedState;
        return state != null ? state : JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
    }

    @Override
    public int getCount() {
        return getState().portfolio.rows.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState state = getState();

        int layoutId = state.rowLayoutId;
        // Zero means no row layout chosen yet; the saved theme picks the plain dark or light
        // layout, and light when nothing is saved.
        if (layoutId == 0) {
            final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = AppWidgetBuyPortfolioConfigureFragmentActivity.loadConfigure(context, appWidgetId);
            layoutId = configure != null && configure.darkTheme ? R.layout.widget_buy_portfolio_row_layout_material_dark : R.layout.widget_buy_portfolio_row_layout_material_light;
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // A position past the end gets an empty row; the list may have shrunk after the count was
        // reported.
        final List<PortfolioRow> rows = state.portfolio.rows;
        if (position >= rows.size()) {
            return views;
        }
        final PortfolioRow row = rows.get(position);
        // Stock and code come from the row's first transaction, so every row here is expected to
        // hold at least one.
        final StockInfo stockInfo = row.get(0).transaction.stockInfo;
        final Code code = stockInfo.code;

        final JStockOptions options = JStockApplication.instance.options;
        // The amount places follow the state's country; the price on the price column uses the
        // separate stock price decimal place.
        final DecimalPlace decimalPlace = options.getDecimalPlace(state.country);
        // For example, 100 units at a price of 2.50 give a market value of 250.00.
        final double price = JStockAppWidgetBuyPortfolioProvider.getStockPrice(context, appWidgetId, row);
        final double profit = PortfolioUtils.getGain(row, price);

        views.setTextViewText(R.id.symbol_text_view, stockInfo.symbol.toString());
        views.setTextViewText(R.id.value_text_view, PortfolioUtils.formatAmount(decimalPlace, row.getQuantity() * price, false));
        views.setTextViewText(R.id.price_text_view, WatchlistUtils.formatPrice(options.getStockPriceDecimalPlace(state.country), price));
        // The profit amount is signed, followed by the gain percentage, always with two decimals,
        // in parentheses.
        views.setTextViewText(R.id.profit_text_view, PortfolioUtils.formatAmount(decimalPlace, profit, true)
                + " (" + PortfolioUtils.formatNumber(DecimalPlace.Two, PortfolioUtils.getGainPercentage(row, price), true) + "%)");
        views.setTextColor(R.id.profit_text_view, JStockAppWidgetBuyPortfolioProvider.getProfitColor(context, appWidgetId, profit));

        // With showMoreInfo off the detail row is GONE and its texts are left unset.
        views.setViewVisibility(R.id.detailed_row, state.showMoreInfo ? View.VISIBLE : View.GONE);
        if (state.showMoreInfo) {
            views.setTextViewText(R.id.units_text_view, PortfolioUtils.formatNumber(DecimalPlace.Two, row.getQuantity(), false));
            views.setTextViewText(R.id.buy_price_text_view, PortfolioUtils.formatPrice(decimalPlace, row.getAveragePrice(), false));
            views.setTextViewText(R.id.cost_text_view, PortfolioUtils.formatAmount(decimalPlace, row.getPurchaseValue(), false));
        }

        // The day's profit: the units times today's change of the price, once a change is known.
        if (layoutId == R.layout.widget_buy_portfolio_row_layout_with_daily_profit_material_dark
                || layoutId == R.layout.widget_buy_portfolio_row_layout_with_daily_profit_material_light) {
            final Double changePrice = state.portfolio.realTimeInfo.changePrices.get(code);
            // INVISIBLE keeps the view's space in the row, unlike GONE.
            if (changePrice == null) {
                views.setViewVisibility(R.id.daily_profit_text_view, View.INVISIBLE);
            } else {
                // For example, 200 units with a change of -0.05 give a daily profit of -10.00,
                // colored by its sign.
                final double dailyProfit = row.getQuantity() * changePrice;
                views.setViewVisibility(R.id.daily_profit_text_view, View.VISIBLE);
                views.setTextViewText(R.id.daily_profit_text_view, PortfolioUtils.formatAmount(decimalPlace, dailyProfit, true));
                views.setTextColor(R.id.daily_profit_text_view, JStockAppWidgetBuyPortfolioProvider.getProfitColor(context, appWidgetId, dailyProfit));
            }
        }

        // A tap opens the stock's detail.
        final Intent fillInIntent = new Intent();
        // The StockInfo of the transaction itself is sent, so the detail screen receives its code
        // and symbol.
        fillInIntent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
        views.setOnClickFillInIntent(R.id.widget_buy_portfolio_linear_layout, fillInIntent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // The plain and the daily-profit row layouts.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; hasStableIds is false, so the host does not keep them across a
        // reload or a sort.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
