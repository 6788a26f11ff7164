/*
 * Sends the device token and its price-alert thresholds to the notification server as background
 * work. enqueueStockPriceUpload swaps any pending run for a one-time, network-constrained request
 * that carries the token and the retain flag. When run, doWork holds a static lock while it
 * gathers thresholds for each supported stock in every watchlist, builds and hashes the request,
 * and posts it. On a successful response it stores the time and token, and it returns success in
 * every case, so WorkManager never retries.
 */
package org.ixraro.jstock.notification;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.sync.FileSyncQueue;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.watchlist.WatchlistInfo;
import watchlist.WatchlistData;
import watchlist.WatchlistUtils;

public class StockPriceUploadNotificationWorker extends Worker {

    public StockPriceUploadNotificationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public static void enqueueStockPriceUpload(String token, boolean retainStockPriceAlert) {
        final org.ixraro.jstock.gui.MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;

        final WorkManager workManager = WorkManager.getInstance(JStockApplication.instance);
        // Cancelling and then enqueuing with REPLACE under one unique name means only the latest
        // token and flag get uploaded.
        workManager.cancelUniqueWork("org.ixraro.jstock.notification.StockPriceUploadNotificationWorker");

        final HashMap<String, Object> values = new HashMap<>();
        values.put(TOKEN_KEY, token);
        values.put(RETAIN_STOCK_PRICE_ALERT_KEY, retainStockPriceAlert);
        final Data inputData = new Data.Builder().putAll(values).build();

        // One-time request which only runs while connected.
        final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(StockPriceUploadNotificationWorker.class);
        builder.setConstraints(constraints);
        builder.setInputData(inputData);
        final OneTimeWorkRequest request = builder.build();

        WorkManager.getInstance(JStockApplication.instance).enqueueUniqueWork("org.ixraro.jstock.notification.StockPriceUploadNotificationWorker", ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
    }

    @NonNull
    @Override
    public final Result doWork() {

        // The static lock serializes uploads within the process, so two runs never read the
        // watchlists and post at once.
        synchronized (lock) {
            return uploadStockPrices();
        }
    }

    @NonNull
    public final Result.Success uploadStockPrices() {
        final String token;
        final boolean retainStockPriceAlert;
        {
            final Data data = getInputData();
            token = data.getString(TOKEN_KEY);
            // A missing flag counts as true.
            retainStockPriceAlert = data.getBoolean(RETAIN_STOCK_PRICE_ALERT_KEY, true);
        }

        // A blank token is logged and reported as success, so WorkManager does not rerun a request
        // that cannot work.
        if (GuiUtils.isBlank(token)) {
            GuiUtils.logAnalyticsEvent("StockPriceUploadNotificationIntentServiceFatal", "onHandleIntent", null);
            return new Result.Success();
        }

        final ArrayList<PriceAlert> priceAlertList;

        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            final String watchlistInfosCsvPath = WatchlistUtils.getWatchlistInfosCsvPath();

            // Each watchlist file is read only after FileSyncQueue.awaitFile returns for its path;
            // the index is handled here, and each watchlist in the loop.
            FileSyncQueue.INSTANCE.awaitFile(watchlistInfosCsvPath);

            final List<WatchlistInfo> watchlistInfoList = WatchlistUtils.loadWatchlistInfos();

            priceAlertList = new ArrayList<>();

            for (WatchlistInfo watchlistInfo : watchlistInfoList) {
                final String watchlistCsvPath = WatchlistUtils.getRealtimeStockCsvPath(watchlistInfo.country, watchlistInfo.name);
                final File watchlistFile = new File(watchlistCsvPath);

                FileSyncQueue.INSTANCE.awaitFile(watchlistCsvPath);

                // Only stocks of markets the notification server watches are sent, each with its
                // thresholds.
                final WatchlistData watchlistData = WatchlistUtils.loadWatchlistWithAlerts(watchlistFile);
                for (Stock stockCode : watchlistData.stocks) {
                    final Code code = stockCode.code;
                    if (CountryUtils.supportsPriceAlert(code)) {
                        // Every supported stock must have an entry in alerts, since its fields are
                        // read without a null check. A code found in two watchlists is added
                        // twice, because the list is not deduplicated.
                        final AlertThreshold alertThreshold = watchlistData.alerts.get(code);
                        priceAlertList.add(new PriceAlert(code.toString(), alertThreshold.fallBelow, alertThreshold.riseAbove));
                    }
                }
            }
        }
        else {
            // With background alerts off, an empty list is still uploaded along with the token.
            priceAlertList = new ArrayList<>();
        }

        final StockPriceUploadRequest request = new StockPriceUploadRequest(token, priceAlertList, retainStockPriceAlert);
        // The hash covers the token and the codes in list order, so it must be computed after the
        // list is complete.
        request.computeHash();

        final Call<ResponseBody> httpResponse = NotificationHelper.getNotificationService().uploadStockPrices(request);

        try {
            // execute() blocks on the worker thread. A non-2xx response leaves the stored time and
            // token unchanged.
            if (httpResponse.execute().isSuccessful()) {
                JStockOptions.setStockPriceUploadNotificationMeta(System.currentTimeMillis());
                JStockOptions.setStockPriceUploadNotificationToken(token);
            }
        } catch (IOException e) {
            Log.e("org.ixraro.jstock.notification.StockPriceUploadNotificationWorker", "", e);
        }

        // Network failures also end in success, so the upload waits until the next enqueue.
        return new Result.Success();
    }

    /**
     * Public, so other code can serialize against this upload.
     */
    public static final Object lock = new Object();

    private static final String TOKEN_KEY = "TOKEN_KEY";
    private static final String RETAIN_STOCK_PRICE_ALERT_KEY = "RETAIN_STOCK_PRICE_ALERT_KEY";
}
