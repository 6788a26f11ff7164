/*
 * Rebuilds one buy-portfolio widget and starts its next price refresh. run does the provider's
 * load sequence, queues a sort, clears the initialized flag, shows either the list or the empty
 * layout, and pushes the views. It then makes sure the widget state has its own HandlerThread and
 * Handler. It gathers each row's stock code and adds those codes' countries to the saved widget
 * country set. If alarmEnabled, it schedules the next ALARM_UPDATE_ACTION. With a country and at
 * least one code it posts a WidgetPortfolioRefreshTask to that handler; otherwise it just shows
 * the refresh button.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.WidgetPortfolioRefreshTask;

import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;
import network.NetworkUtils;

public final class UpdateWidgetViewTask implements Runnable {

    public final Context context;
    public final int appWidgetId;
    public final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState widgetData;
    public final AppWidgetManager appWidgetManager;
    public final boolean alarmEnabled;

    public UpdateWidgetViewTask(int appWidgetId, AppWidgetManager appWidgetManager, Context context, JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState widgetData, boolean alarmEnabled) {

        this.context = context;
        this.appWidgetId = appWidgetId;
        this.widgetData = widgetData;
        this.appWidgetManager = appWidgetManager;
        this.alarmEnabled = alarmEnabled;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;

        JStockAppWidgetBuyPortfolioProvider.mergeCachedPortfolio(context, appWidgetId);
        JStockAppWidgetBuyPortfolioProvider.loadPortfolio(this.widgetData);
        JStockAppWidgetBuyPortfolioProvider.updateColumnLabel(context, appWidgetId);
        JStockAppWidgetBuyPortfolioProvider.executor.execute(new SortPortfolioTask(context, appWidgetId));
        JStockAppWidgetBuyPortfolioProvider.updateFooterValue(this.context, this.appWidgetId);
        JStockAppWidgetBuyPortfolioProvider.updateCurrencyExchange(this.context, this.appWidgetId);
        // Clearing initialized here means a SortPortfolioTask run later skips its own load
        // sequence.
        this.widgetData.initialized = false;
        final RemoteViews views = StockRepository.getRemoteViews(this.appWidgetId, JStockAppWidgetBuyPortfolioProvider.getLayoutId(context, this.appWidgetId));

        // An empty portfolio hides the list and its progress bar and shows the empty and not-found
        // views. Otherwise only the list and empty views are switched.
        if (this.widgetData.portfolio.rows.isEmpty()) {
            views.setViewVisibility(android.R.id.list, View.GONE);
            views.setViewVisibility(android.R.id.empty, View.VISIBLE);
            views.setViewVisibility(R.id.list_view_progress_bar, View.GONE);
            views.setViewVisibility(R.id.not_found_linear_layout, View.VISIBLE);
        } else {
            views.setViewVisibility(android.R.id.list, View.VISIBLE);
            views.setViewVisibility(android.R.id.empty, View.GONE);
        }

        JStockAppWidgetBuyPortfolioProvider.safeUpdateWidget(this.appWidgetManager, this.appWidgetId, views);

        JStockAppWidgetBuyPortfolioProvider.refreshWidget(this.context, this.appWidgetId);
        this.appWidgetManager.notifyAppWidgetViewDataChanged(this.appWidgetId, android.R.id.list);

        // The thread is created once per widget state, named with the widget ID and then reused,
        // so posted refreshes for a widget run one after another on its looper.
        if (this.widgetData.handlerThread == null) {
            this.widgetData.handlerThread = new HandlerThread("updateBuyStockPriceHandlerThread" + this.appWidgetId);
            this.widgetData.handlerThread.start();
            this.widgetData.handler = new Handler(this.widgetData.handlerThread.getLooper());
        }

        final Country country = this.widgetData.country;
        final List<PortfolioRow> rows = this.widgetData.portfolio.rows;

        final ArrayList<Code> codes = new ArrayList<Code>();
        {

            final Set<Country> userCountrySet = new HashSet<Country>();
            for (PortfolioRow row : rows) {
                // Each row's code comes from its first entry's transaction, and get(0) is cast to
                // PortfolioEntry.
                final Code code = ((PortfolioEntry) row.get(0)).transaction.stockInfo.code;
                codes.add(code);
                userCountrySet.add(CountryUtils.countryOf(code));
            }

            // The saved set only grows here: countries already saved are kept and those of the
            // current rows are added.
            final Set<Country> widgetBuyPortfolioEnabledCountrySet = JStockOptions.getAppWidgetBuyPortfolioCountries();
            if (widgetBuyPortfolioEnabledCountrySet != null) {
                userCountrySet.addAll(widgetBuyPortfolioEnabledCountrySet);
            }
            JStockOptions.saveAppWidgetBuyPortfolioCountries(userCountrySet);
        }

        // Schedule the next update.
        if (alarmEnabled) {
            if (NetworkUtils.isNetworkAvailable(JStockApplication.instance)) {
                final Intent intent = new Intent(this.context, JStockAppWidgetBuyPortfolioProvider.class);

                intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider.ALARM_UPDATE_ACTION");
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, GuiUtils.withTranslucentStatus(android.app.PendingIntent.FLAG_UPDATE_CURRENT));
                final AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);

                final long nowInMilliseconds = System.currentTimeMillis();

                alarmManager.set(AlarmManager.RTC, nowInMilliseconds + JStockAppWidgetBuyPortfolioProvider.getUpdateInterval(), pendingIntent);
            } else {
                final Intent intent = new Intent(this.context, JStockAppWidgetBuyPortfolioProvider.class);

                intent.setAction("org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider.ALARM_UPDATE_ACTION");
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, GuiUtils.withTranslucentStatus(android.app.PendingIntent.FLAG_UPDATE_CURRENT));
                final AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

                final long nowInMilliseconds = System.currentTimeMillis();

                alarmManager.set(AlarmManager.RTC, nowInMilliseconds + JStockAppWidgetBuyPortfolioProvider.getUpdateInterval(), pendingIntent);
            }
        }

        // Without a country or any codes there are no prices to fetch, so the refresh button is
        // shown at once. Otherwise the fetch runs on the widget's handler thread.
        if (country == null || codes.isEmpty()) {
            JStockAppWidgetBuyPortfolioProvider.showRefreshButton(appWidgetId, appWidgetManager, context);
            JStockAppWidgetBuyPortfolioProvider.refreshWidget(this.context, this.appWidgetId);
        } else {
            this.widgetData.handler.post(new WidgetPortfolioRefreshTask(this.context, this.appWidgetManager, this.appWidgetId, codes));
        }
    }
};
