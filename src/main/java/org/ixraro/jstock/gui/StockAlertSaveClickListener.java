/*
 * On save, reads the fall-below and rise-above values the fragment holds for every stock in the
 * watchlist data source and stores a new AlertThreshold per code in the fragment's alerts, marking
 * them changed. It then removes the alert state stored under this activity's key and closes with a
 * slide-out animation.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import java.util.ArrayList;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;

import watchlist.WatchlistData;

/**
 * A View.OnClickListener responsible for updating the stock alert thresholds when apply/save is clicked.
 */
public final class StockAlertSaveClickListener implements View.OnClickListener {
    public final StockAlertFragmentActivity activity;
    public StockAlertSaveClickListener(StockAlertFragmentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        final StockAlertFragment f = activity.stockAlertFragment;
        WatchlistData data = f.watchlistFragment.dataSource;
        for (Stock stock : (ArrayList<Stock>) data.stocks) {
            final Code code = stock.code;
            final Double fallBelow = f.getFallBelowValue(code);
            final Double riseAbove = f.getRiseAboveValue(code);
            // Every stock needs an entry in data.alerts, since old.riseAbove is read without a
            // null check.
            AlertThreshold old = (AlertThreshold) data.alerts.get(code);
            final Double oldRiseAbove = old.riseAbove;
            f.stocks.alerts.put(code, new AlertThreshold(fallBelow, riseAbove));
            f.stocks.codeChanged = true;
        }

        JStockOptions.getAlertStateManager(activity.alertStateKey).remove();

        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
    }
}
