/*
 * Reacts to a repeating alarm, but only below API level 26. It works out the next alarm delay,
 * starts StockAlertService when the network is up and background alerts are allowed, then
 * schedules the next alarm through ConnectivityChangeBroadcastReceiver. Each receipt schedules the
 * one after it, so any early return ends the chain.
 */
package org.ixraro.jstock.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Set;

import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.network.ConnectivityChangeBroadcastReceiver;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Alarm based background stock alert is only handled below API level 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        
        long advice;
        try {
            // Any exception from the delay lookup falls through to the fallback below, so advice
            // is set on every path.
            advice = getBestScanSpeed();
        } catch (Exception exp) {
            // Fall back to 30 minutes, plus a small padding.
            final long THIRTY_MINUTES = 30 * 60 * 1000;
            final long ADDITIONAL_PADDING = 2;
            // 30 * 60 * 1000 + 2 gives 1800002 milliseconds.
            advice = THIRTY_MINUTES + ADDITIONAL_PADDING;
            GuiUtils.logAnalyticsEvent("AlarmBroadcastReceiverFatal", "getBestScanSpeed", exp.getMessage());
            Log.e("AlarmBroadcastReceiver", "", exp);
        }
        
        GuiUtils.logAnalyticsEvent("AlarmBroadcastReceiver", "onReceive", Long.toString(advice));

        if (NetworkUtils.isNetworkAvailable(JStockApplication.instance)) {
            Intent stockAlertServiceIntent = new Intent(context, StockAlertService.class);
            // Returning here also skips scheduleAlarm, so no further alarm is set from this
            // receiver.
            if (!JStockOptions.isBackgroundStockAlertEnabled()) {
                return;
            }

            if (!JStockOptions.isAlarmBroadcastReceiverRunnable()) {
                return;
            }

            Log.i("AlarmBroadcastReceiver", "Start StockAlertService");
            try {
                // An IllegalStateException from starting the service is logged, and the next alarm
                // is still scheduled below.
                context.startService(stockAlertServiceIntent);
            } catch (IllegalStateException exp) {
                Log.e("AlarmBroadcastReceiver", "", exp);
                GuiUtils.logAnalyticsEvent("AlarmBroadcastReceiverFatal", "onReceive", Integer.toString(Build.VERSION.SDK_INT));
            }

            ConnectivityChangeBroadcastReceiver.scheduleAlarm(context, advice);
        } else {
            // Without a network no scan runs, but the alarm is rescheduled with the same delay.
            ConnectivityChangeBroadcastReceiver.scheduleAlarm(context, advice);
        }
    }

    /**
     * Computes the best scan speed for StockAlertService.
     *
     * @return the best scan speed in milliseconds
     */
    private long getBestScanSpeed() {
        final Set<Country> countries = JStockOptions.getAlertCountries();

        if (null == countries) {
            return Math.max(FirebaseRemoteConfig.getInstance().getLong("alarm_broadcast_received_min_delay"), JStockApplication.instance.options.getScanSpeed());
        }

        final FirebaseRemoteConfig delaySettings = FirebaseRemoteConfig.getInstance();
        // This delay also serves as the margin passed to isMarketOpen, which widens each market's
        // hours on both sides by that many minutes.
        final long DEFAULT_BEST_SCAN_SPEED_WITH_MARKET_CLOSED = delaySettings.getLong("alarm_broadcast_received_after_market_closed_min_delay");

        // The first open market returns the shorter delay. An empty set skips the loop and takes
        // the closed-market delay. Example: a min delay of 60000 and a scan speed of 120000 give
        // 120000 while any market is open.
        for (Country country : countries) {
            // At least one of the markets is open. Should return the best possible scan speed.
            if (MarketHours.isMarketOpen(country, DEFAULT_BEST_SCAN_SPEED_WITH_MARKET_CLOSED)) {
                return Math.max(delaySettings.getLong("alarm_broadcast_received_min_delay"), JStockApplication.instance.options.getScanSpeed());
            }
        }

        // All of the markets are closed. Scan less often.
        return Math.max(DEFAULT_BEST_SCAN_SPEED_WITH_MARKET_CLOSED, JStockApplication.instance.options.getScanSpeed());
    }
}
