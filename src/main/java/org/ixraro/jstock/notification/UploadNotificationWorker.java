/*
 * Sends the device token and its notification subscriptions to the server as background work.
 * enqueueUpload swaps any pending run for a one-time, network-constrained request carrying the
 * token. When run, doWork holds a static lock while it collects the distinct supported codes from
 * every watchlist. It splits them into earnings, insider-transaction and news lists, hashes them
 * and posts the request. On success it stores the time and token. It always returns success, so
 * WorkManager never retries.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.sync.FileSyncQueue;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockDatabaseHelper;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.watchlist.WatchlistInfo;
import watchlist.WatchlistUtils;

public class UploadNotificationWorker extends Worker {

    public UploadNotificationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public static void enqueueUpload(String token) {

        final org.ixraro.jstock.gui.MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;

        final String workName = "org.ixraro.jstock.notification.UploadNotificationWorker";

        final WorkManager workManager = WorkManager.getInstance(JStockApplication.instance);
        // Cancelling and then enqueuing with REPLACE under one unique name means only the latest
        // token is uploaded.
        workManager.cancelUniqueWork(workName);

        final HashMap<String, Object> values = new HashMap<>();
        values.put(TOKEN_KEY, token);
        final Data inputData = new Data.Builder().putAll(values).build();

        // One-time request which only runs while connected.
        final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UploadNotificationWorker.class);
        builder.setConstraints(constraints);
        builder.setInputData(inputData);
        final OneTimeWorkRequest request = builder.build();

        WorkManager.getInstance(JStockApplication.instance).enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, Collections.singletonList(request));
    }

    @NonNull
    @Override
    public final Result doWork() {
        // The static lock keeps two runs from reading the watchlists and posting at once within
        // the process.
        synchronized (lock) {
            return uploadNotifications();
        }
    }

    @NonNull
    public final Result.Success uploadNotifications() {
        final String token = getInputData().getString(TOKEN_KEY);

        // A blank token is logged and reported as success, so the work is not retried.
        if (GuiUtils.isBlank(token)) {
            GuiUtils.logAnalyticsEvent("UploadNotificationIntentServiceFatal", "onHandleIntent", null);
            return new Result.Success();
        }

        final String watchlistInfosCsvPath = WatchlistUtils.getWatchlistInfosCsvPath();

        // The index and each watchlist are read only after FileSyncQueue.awaitFile returns for
        // their paths.
        FileSyncQueue.INSTANCE.awaitFile(watchlistInfosCsvPath);

        final List<WatchlistInfo> watchlistInfoList = WatchlistUtils.loadWatchlistInfos();

        // The set drops a code that appears in several watchlists, so each is sent once.
        final Set<Code> stockCodeSet = new HashSet<>();

        for (WatchlistInfo watchlistInfo : watchlistInfoList) {
            final String watchlistCsvPath = WatchlistUtils.getRealtimeStockCsvPath(watchlistInfo.country, watchlistInfo.name);
            final File watchlistFile = new File(watchlistCsvPath);

            FileSyncQueue.INSTANCE.awaitFile(watchlistCsvPath);

            for (Stock stockCode : WatchlistUtils.loadWatchlistStocks(watchlistFile).stocks) {
                final Code code = stockCode.code;
                if (CountryUtils.supportsNotification(code)) {
                    stockCodeSet.add(code);
                }
            }
        }

        // The list follows the HashSet's iteration order, which is not fixed, and the three lists
        // and the hash follow that order.
        final ArrayList<Code> stockCodeList = new ArrayList<>(stockCodeSet);
        final ArrayList<String> securityIdEarningList = new ArrayList<>();
        for (Code code : stockCodeList) {
            // A code may land in more than one of the three lists, because each test is
            // independent.
            if (CountryUtils.supportsEarningNotification(code)) {
                securityIdEarningList.add(code.toString());
            }
        }
        final ArrayList<String> securityIdInsiderTransactionList = new ArrayList<>();
        for (Code code : stockCodeList) {
            if (CountryUtils.supportsInsiderTransactionNotification(code)) {
                securityIdInsiderTransactionList.add(code.toString());
            }
        }

        final ArrayList<String> newies = new ArrayList<>();
        final JStockDatabaseHelper jstockDatabaseHelper = JStockDatabaseHelper.getInstance();
        // News is requested only for codes that are both in a watchlist and among the codes read
        // from the database by NewsSubscriptions.getCodes.
        final Set<String> nasdaqList = androidx.appcompat.widget.NewsSubscriptions.getCodes(jstockDatabaseHelper);

        for (Code code : stockCodeList) {
            if (nasdaqList.contains(code.toString()))  {
                newies.add(code.toString());
            }
        }

        final UploadRequest request = new UploadRequest(token, securityIdEarningList, securityIdInsiderTransactionList, newies);
        request.computeHash();

        final Call<ResponseBody> httpResponse = NotificationHelper.getNotificationService().uploadNotification(request);

        try {
            // execute() blocks; a non-2xx response leaves the stored time and token unchanged.
            if (httpResponse.execute().isSuccessful()) {
                JStockOptions.setUploadNotificationMeta(System.currentTimeMillis());
                JStockOptions.setUploadNotificationToken(token);
            }
        } catch (IOException e) {
            Log.e("org.ixraro.jstock.notification.UploadNotificationWorker", "", e);
        }

        // IO failures still return success, so the next upload happens only when enqueueUpload is
        // called again.
        return new Result.Success();
    }

    public static final Object lock = new Object();

    private static final String TOKEN_KEY = "TOKEN_KEY";
}
