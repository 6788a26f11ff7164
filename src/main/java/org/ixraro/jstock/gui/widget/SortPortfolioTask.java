/*
 * Re-sorts one widget's buy-portfolio rows and then tells the widget's list to refresh. The column
 * and direction come from the app's buy-portfolio sort options. If the widget state is still
 * flagged initialized, run first does the provider's load sequence (merge cache, load portfolio,
 * column label, footer, currency exchange), queues another sort on the provider executor and
 * clears the flag. Rows are sorted in a new Portfolio built from the state's one. That portfolio
 * replaces the state's portfolio only once sorting is done.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import app.widget.PortfolioMarketValueComparator;
import app.widget.PortfolioProfitComparator;
import app.widget.PortfolioProfitRateComparator;
import app.widget.PortfolioValueComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Comparator;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.PortfolioComparator;
import org.ixraro.jstock.gui.portfolio.PortfolioNameComparator;
import org.ixraro.jstock.gui.portfolio.PortfolioGroupComparator;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class SortPortfolioTask implements Runnable {
    
    public final Context context;
    public final int appWidgetId;

    public SortPortfolioTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getBuyPortfolioSortInfo();
        
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;
        
        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);

        // The flag is cleared at the end of this block, so the load sequence runs once per
        // initialized state, and the SortPortfolioTask queued here finds the flag false.
        if (portfolioWidgetState.initialized) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            JStockAppWidgetBuyPortfolioProvider.mergeCachedPortfolio(context, appWidgetId);
            JStockAppWidgetBuyPortfolioProvider.loadPortfolio(portfolioWidgetState);
            JStockAppWidgetBuyPortfolioProvider.updateColumnLabel(context, appWidgetId);
            JStockAppWidgetBuyPortfolioProvider.executor.execute(new SortPortfolioTask(context, appWidgetId));
            
            JStockAppWidgetBuyPortfolioProvider.updateFooterValue(context, appWidgetId);
            JStockAppWidgetBuyPortfolioProvider.updateCurrencyExchange(context, appWidgetId);
            
            portfolioWidgetState.initialized = false;
        }

        final boolean ascending = sortInfo.ascending;
        
        final Portfolio portfolio = new Portfolio(portfolioWidgetState.portfolio);

        // A non-negative ordinal indexes BuyPortfolioFragment.ColumnType.values(), so ordinal 1
        // picks the second declared constant. A negative ordinal means no column was chosen, and
        // rows are then ordered by PortfolioMarketValueComparator.
        final int ordinal = sortInfo.ordinal;
        final List<PortfolioRow> rows = portfolio.rows;
        if (ordinal >= 0) {
            final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState2 = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
            final Country country = portfolioWidgetState2.country;
            
            final BuyPortfolioFragment.ColumnType columnType = BuyPortfolioFragment.ColumnType.values()[ordinal];
            final Comparator comparator;
            
            // Each column maps to its own comparator. Ascending passes 1 as the direction and
            // descending passes -1. The Value, Profit and ProfitPercentage comparators also take
            // the context and the widget ID.
            switch (columnType) {
                case Code:
                    comparator =
                        new PortfolioGroupComparator(ascending ? 1 : -1, 1);
                    break;
                case Name:
                    comparator =
                        new PortfolioNameComparator(ascending ? 1 : -1, 1);
                    break;
                case Value:
                    comparator =
                        new PortfolioValueComparator(
                            portfolioWidgetState2,
                            country,
                            context,
                            appWidgetId,
                            ascending ? 1 : -1
                        );
                    break;
                case Cost:
                    comparator =
                        new PortfolioComparator(ascending ? 1 : -1, 1);
                    break;
                case Profit:
                    comparator =
                        new PortfolioProfitComparator(context, appWidgetId, ascending ? 1 : -1);
                    break;
                case ProfitPercentage:
                    comparator =
                        new PortfolioProfitRateComparator(context, appWidgetId, ascending ? 1 : -1);
                    break;
                default:
                    // With a null comparator, Collections.sort uses the rows' natural ordering.
                    comparator = null;
            }
            Collections.sort(rows, comparator);
        } else {
            final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState2 = JStockAppWidgetBuyPortfolioProvider.getWidgetState(context, appWidgetId);
            final Portfolio portfolio2 = portfolioWidgetState2.portfolio;
            // The comparator is given the state's current portfolio, not the new one whose rows
            // are being sorted.
            Collections.sort(rows, new PortfolioMarketValueComparator(portfolio2));
        }

        // The state gets the new portfolio only after sorting. notifyAppWidgetViewDataChanged on
        // android.R.id.list then makes the list view reload its rows.
        portfolioWidgetState.portfolio = portfolio;
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
    }    
}
