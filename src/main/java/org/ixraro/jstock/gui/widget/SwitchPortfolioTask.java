/*
 * Moves a widget to the next non-empty portfolio in the saved portfolio-info list, wrapping from
 * the end back to the start. run waits for the info file's sync, loads it, finds the widget's
 * current country and name, and picks the entry after it. If that entry differs from the current
 * one, it empties the widget's in-memory portfolio and refreshes the list view. It then broadcasts
 * the provider's SWITCH_ACTION with the widget ID, country and name.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import app.sync.FileSyncQueue;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class SwitchPortfolioTask implements Runnable {

    public final Country country;
    public final String name;
    public final Context context;
    public final int appWidgetId;

    public SwitchPortfolioTask(Country country, String name, Context context, int appWidgetId) {
        this.country = country;
        this.name = name;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    @SuppressLint("NewApi")
    public final void run() {
        final String tag = PortfolioUtils.getPortfolioInfosPath();
        FileSyncQueue.INSTANCE.awaitFile(tag);
        
        final ArrayList<PortfolioInfo> infos = PortfolioUtils.loadPortfolioInfos();

        final ArrayList<PortfolioInfo> periodInfos = new ArrayList<PortfolioInfo>();

        for (PortfolioInfo info : infos) {
            if (info.size > 0) {
                periodInfos.add(info);
            }
        }

        // With no non-empty portfolios there is nothing to switch to, and the widget is left as it
        // is.
        if (periodInfos.isEmpty()) {
            return;
        }

// Select the next portfolio in periodInfos.

        int index = -1;
        final int size = periodInfos.size();
        for (int i = 0; i < size; i++) {
            // The country is compared by identity and the name by equals.
            if (periodInfos.get(i).country == this.country && periodInfos.get(i).name.equals(this.name)) {
                index = i;
                break;
            }
        }

        // Example with portfolios A, B, C: current B gives index 1, then 2, so C. Current C gives
        // 2, then 3, which wraps to 0, so A. A current portfolio not in the list counts as index
        // 0, so the switch lands on the second entry, B.
        if (index == -1) {
            index = 0;
        }

        index++;
        if (index >= periodInfos.size()) {
            index = 0;
        }

        final PortfolioInfo info = periodInfos.get(index);
        final Country country = info.country;
        final String name = info.name;

        // With only one non-empty portfolio the wrap leads back to the current one, and nothing is
        // sent.
        if (this.country == country && this.name.equals(name)) {
            return;
        }

        final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState = JStockAppWidgetBuyPortfolioProvider.getWidgetState(this.context, this.appWidgetId);
        // The old rows are dropped and the list is told to reload before the switch broadcast goes
        // out.
        portfolioWidgetState.portfolio = new Portfolio();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
        
        final Intent intent = new Intent(context, JStockAppWidgetBuyPortfolioProvider.class);
        intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider.SWITCH_ACTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("COUNTRY_KEY", (Parcelable) country);
        intent.putExtra("NAME_KEY", name);
        // Notify the widget provider of the switch.
        context.sendBroadcast(intent);
    }    
}
