/*
 * Runs when connectivity changes or when scanIfDue is called directly. If the network is up, it
 * posts an InternetAvailableEvent on the shared bus. Then, if background alerts are enabled and
 * the alarm receiver is runnable, it checks how long ago the last background scan ran. Once that
 * gap exceeds the larger of a remote-config minimum and the user's scan speed, scheduleAlarm sets
 * an immediate alarm that broadcasts to AlarmBroadcastReceiver. scheduleAlarm does nothing on
 * Android O and above.
 */
package org.ixraro.jstock.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.ixraro.jstock.alert.AlarmBroadcastReceiver;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

import events.EventBusHolder;
import events.InternetAvailableEvent;
import network.NetworkUtils;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {
    public static void scanIfDue(Context context) {
        // The application instance is preferred; the passed context is used only when that
        // instance is still null.
        Context applicationContext = JStockApplication.instance;
        if (null == applicationContext) {
            applicationContext = context;
        }
        // Check if network is present.
        if (!NetworkUtils.isNetworkAvailable(applicationContext))
            return;

        // The event is posted before the alert checks, so subscribers hear of connectivity even
        // when background alerts are off.
        EventBusHolder.bus.post(new InternetAvailableEvent());

        if (JStockOptions.isBackgroundStockAlertEnabled(applicationContext) == false)
            return;

        if (JStockOptions.isAlarmBroadcastReceiverRunnable(applicationContext) == false) {
            return;
        }

        final long last = JStockOptions.getBackgroundAlertLastScanTimestamp(applicationContext);
        final long now = System.currentTimeMillis();
        final long delta = now - last;

        long minDelay;
        try {
            // If remote config throws IllegalStateException, the fallback below is 15 × 60 × 1000
            // = 900,000 ms.
            minDelay = FirebaseRemoteConfig.getInstance().getLong("alarm_broadcast_received_min_delay");
        } catch (IllegalStateException e) {
            GuiUtils.logAnalyticsEvent("ConnectivityChangeBroadcastReceiverFatal", "onReceive", e.getMessage());
            Log.e("ConnectivityChangeBroad", "", e);
            // Fall back to 15 minutes.
            minDelay = 15L * 60L * 1000L;
        }

        // For example, a minDelay of 900,000 and a scan speed of 60,000 give 900,000, so a scan is
        // due only when more than 15 minutes have passed since the last one; the test is strict.
        final long minDelay2 = Math.max(minDelay, JStockOptions.getScanSpeed(applicationContext));
        if (delta > minDelay2) {
            scheduleAlarm(context, 0);
        }
    }

    public static void scheduleAlarm(Context context, long delay) {
        int requestCode = DEFAULT_REQUEST_CODE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and above.
            return;
        }

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent ptIntent = PendingIntent.getBroadcast(context, requestCode, intent, GuiUtils.withTranslucentNavigation(0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first drops any alarm still pending for the same intent and request code, so
        // only one is ever pending.
        alarmManager.cancel(ptIntent);

        // RTC_WAKEUP uses wall-clock time and wakes the device; with a delay of 0 the alarm is due
        // at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, ptIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        scanIfDue(context);
    }

    /**
     * A fixed request code lets the cancel above match alarms set by earlier calls.
     */
    public static final int DEFAULT_REQUEST_CODE = 0;
}
