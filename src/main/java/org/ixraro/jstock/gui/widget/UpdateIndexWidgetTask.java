/*
 * Rebuilds an index widget after an update. run merges and reloads the index cache, refreshes the
 * column headers and queues an IndexSortTask when a sort is selected. It then shows either the
 * list or the empty view, pushes the views and records the countries of the shown indices. Finally
 * it posts an IndexFetchTask to the widget's own handler thread, or resets the refresh state
 * directly when there are no indices. The handler thread is created once and stored on the
 * WidgetState, so later updates of the same widget reuse it.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;

import app.widget.IndexFetchTask;

/** Reloads index data, populates the widget UI and starts fetching prices. */
public final class UpdateIndexWidgetTask implements Runnable {
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final JStockAppWidgetIndexProvider.WidgetState widgetState;

    public UpdateIndexWidgetTask(
            final Context context,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final JStockAppWidgetIndexProvider.WidgetState widgetState) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.widgetState = widgetState;
    }

    /**
     * Reloads cached indices, updates column headers, toggles list/empty
     * views, saves the index countries and starts fetching index prices, or
     * resets the refresh state when there are no indices.
     */
    @SuppressLint({"NewApi"})
    @Override
    public final void run() {
        // The cache is merged before loading so that loadIndexData reads the merged indices.
        JStockAppWidgetIndexProvider.mergeIndexCache();
        JStockAppWidgetIndexProvider.loadIndexData(widgetState);
        final Context context = this.context;
        final int appWidgetId = this.appWidgetId;
        if (JStockApplication.instance.options.getIndexSortInfo().ordinal < 0) {
            JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
        } else {
            JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
            final Runnable indexSortTask = new IndexSortTask(context, appWidgetId);
            // The sort runs on the provider's executor, separately from the fetch posted below.
            JStockAppWidgetIndexProvider.executor.execute(indexSortTask);
        }
        // Clearing active here means a later IndexSortTask skips its own reload step.
        widgetState.active = false;
        final int layoutId = JStockAppWidgetIndexProvider.getLayoutId(context, appWidgetId);
        final RemoteViews rv = StockRepository.getRemoteViews(appWidgetId, layoutId);
        if (!widgetState.indexData.indices.isEmpty()) {
            rv.setViewVisibility(android.R.id.list, View.VISIBLE);
            rv.setViewVisibility(android.R.id.empty, View.GONE);
        } else {
            // With no indices, the not-found layout replaces the list and the progress bar is
            // hidden.
            rv.setViewVisibility(android.R.id.list, View.GONE);
            rv.setViewVisibility(android.R.id.empty, View.VISIBLE);
            rv.setViewVisibility(R.id.list_view_progress_bar, View.GONE);
            rv.setViewVisibility(R.id.not_found_linear_layout, View.VISIBLE);
        }
        JStockAppWidgetIndexProvider.updateWidgetSafely(appWidgetManager, appWidgetId, rv);
        JStockAppWidgetIndexProvider.updateStatusBar(appWidgetId, appWidgetManager, context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
        // A HandlerThread's looper runs posted tasks one after another, so fetches for a widget
        // never overlap each other.
        if (widgetState.worker == null) {
            widgetState.worker = new HandlerThread("updateIndexPriceHandlerThread" + appWidgetId);
            widgetState.worker.start();
            widgetState.handler = new Handler(widgetState.worker.getLooper());
        }
        final List<Index> indices = widgetState.indexData.indices;
        // The saved set only grows here. Each index code maps to a country and is merged with the
        // countries already saved, so saved {P} plus an index from Q stores {P, Q}.
        final Set<Country> countries = new HashSet<Country>();
        for (Index index : indices) {
            countries.add(CountryUtils.fromCode(index.code));
        }
        final Set<Country> cachedCountries = JStockOptions.getAppWidgetIndexCountries();
        if (cachedCountries != null) {
            countries.addAll(cachedCountries);
        }
        JStockOptions.saveAppWidgetIndexCountries(countries);
        if (!indices.isEmpty()) {
            widgetState.handler.post(new IndexFetchTask(context, appWidgetManager, appWidgetId, indices));
        } else {
            JStockAppWidgetIndexProvider.resetRefreshState(appWidgetId, appWidgetManager, context);
            JStockAppWidgetIndexProvider.updateStatusBar(appWidgetId, appWidgetManager, context);
        }
    }
}
