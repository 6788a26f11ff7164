/*
 * Resets every buy-portfolio widget and asks them all to redraw. run gives each widget state an
 * empty portfolio. Then, holding the provider's stateLock, it waits for the portfolio-info file's
 * sync, reads that file and passes the country and name of every non-empty portfolio to
 * PortfolioDao.deletePortfolios on the widgets database. Finally it broadcasts a standard
 * app-widget update to the provider, listing all of its widget IDs.
 */
package org.ixraro.jstock.gui.widget;

import storage.PortfolioDao;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import app.sync.FileSyncQueue;
import app.widget.WidgetsBuyDatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class RefreshPortfolioWidgetTask implements Runnable {
        
    public final Context context;

    public RefreshPortfolioWidgetTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Reset the portfolio of every widget.
        for (JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState portfolioWidgetState : JStockAppWidgetBuyPortfolioProvider.widgetStates.values()) {
            // Each state gets a fresh empty Portfolio, so no widget keeps its old rows in memory.
            portfolioWidgetState.portfolio = new Portfolio();
        }

        synchronized(JStockAppWidgetBuyPortfolioProvider.stateLock) {
            // The LinkedHashSet drops duplicate country-name pairs and keeps the order in which
            // they appear in the info file.
            final Set<Pair<Country, String>> countryAndNamePairs = new LinkedHashSet<Pair<Country, String>>();
            final String tag = PortfolioUtils.getPortfolioInfosPath();
            // Waits on the sync queue for this file before loadPortfolioInfos reads it below.
            FileSyncQueue.INSTANCE.awaitFile(tag);

            final ArrayList<PortfolioInfo> infos = PortfolioUtils.loadPortfolioInfos();
            for (PortfolioInfo info : infos) {
                // Portfolios with size zero are left out of the list.
                if (info.size > 0) {
                    countryAndNamePairs.add(Pair.create(info.country, info.name));
                }
            }

            PortfolioDao.deletePortfolios(WidgetsBuyDatabaseHelper.getInstance(), new ArrayList<Pair<Country, String>>(countryAndNamePairs));
        }

        // Send an update request for JStockAppWidgetBuyPortfolioProvider.
        final Intent intent = new Intent(this.context, JStockAppWidgetBuyPortfolioProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Set the IDs of actual AppWidgetProvider instances.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        final ComponentName componentName = new ComponentName(context, JStockAppWidgetBuyPortfolioProvider.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // Every ID the manager holds for this provider is attached, so the one broadcast reaches
        // all of its widgets.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Send an update request to widget provider.
        context.sendBroadcast(intent);
    }
}
