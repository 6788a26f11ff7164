/*
 * WorkManager worker that runs one full stock alert scan per invocation. It holds the shared LOCK,
 * so two jobs in this process never scan at once. It also logs the periodic interval to analytics.
 * The interval is read from remote config, and 30 is returned when that read throws
 * IllegalStateException.
 */
package org.ixraro.jstock.alert;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.ixraro.jstock.gui.GuiUtils;

public class StockAlertJob extends Worker {
    public static final Object LOCK = new Object();

    public StockAlertJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        synchronized (LOCK) {
            GuiUtils.logAnalyticsEvent("StockAlertJob", "onRunJob", Long.toString(getPeriodicInterval()));
            StockAlertService.runAlertScan();

            // Success is returned whatever the scan found or skipped.
            return new ListenableWorker.Result.Success();
        }
    }

    public static long getPeriodicInterval() {
        final long DEFAULT_INTERVAL = 30;

        try {
            return FirebaseRemoteConfig.getInstance().getLong("stock_alert_job_periodic_interval");
        } catch (IllegalStateException exp) {
            GuiUtils.logAnalyticsEvent(StockAlertJob.class.getSimpleName() + "Fatal", "getStockAlertJobPeriodicInterval", exp.getMessage());
            Log.e(StockAlertJob.class.getName(), "", exp);
        }

        return DEFAULT_INTERVAL;
    }
}
