package org.ixraro.jstock.notification;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import f2.m_2;
import f2.w_2;

import fa.k_2;
import fa.o_2;

import g2.o0_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mb.g0_2;

import app.sync.FileSyncQueue;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.watchlist.WatchlistInfo;
import watchlist.WatchlistUtils;

/**
 * Uploads the token's price alerts. The worker always returns success, so WorkManager never
 * retries it.
 */
public class StockPriceUploadNotificationWorker extends Worker {

    public StockPriceUploadNotificationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * The same unique work name is passed to both calls below, so keep the two strings equal.
     */
    public static void enqueueStockPriceUpload(String token, boolean retainStockPriceAlert) {
        final GuiUtils.MediumDateFormatLocal mediumDateFormat = GuiUtils.mediumDateFormat;

        final o0_2 workManager = o0_2.d(JStockApplication.instance);
        workManager.d.c(new q2.d_2(workManager, "org.ixraro.jstock.notification.StockPriceUploadNotificationWorker", true));

        final HashMap<String, Object> values = new HashMap<>();
        values.put(TOKEN_KEY, token);
        // Stored as a Boolean and read back with a default of true.
        values.put(RETAIN_STOCK_PRICE_ALERT_KEY, retainStockPriceAlert);
        final Data inputData = new Data(values);
        Data.c(inputData);

        // One-time request which only runs while connected.
        final LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        final Set triggers = Build.VERSION.SDK_INT >= 24 ? k_2.V(contentUriTriggers) : o_2.e;
        final f2.d_2 constraints = new f2.d_2(m_2.CONNECTED, false, false, false, false, -1L, -1L, triggers);

        final w_2.a_2 builder = new f2.o_2.a_2(StockPriceUploadNotificationWorker.class);
        builder.b.j = constraints;
        builder.b.e = inputData;
        final f2.o_2 request = (f2.o_2) builder.a();

        o0_2.d(JStockApplication.instance).b("org.ixraro.jstock.notification.StockPriceUploadNotificationWorker", Collections.singletonList(request));
    }

    @NonNull
    @Override
    public final Result doWork() {

        // Static per-class lock, so runs of this worker in one process never overlap, including
        // the network call.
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
            // A missing flag means existing alerts are kept.
            retainStockPriceAlert = data.getBoolean(RETAIN_STOCK_PRICE_ALERT_KEY, true);
        }

        // A blank token only logs and reports success, and nothing is uploaded.
        if (GuiUtils.isBlank(token)) {
            GuiUtils.logAnalyticsEvent("StockPriceUploadNotificationIntentServiceFatal", "onHandleIntent", null);
            return new Result.Success();
        }

        final ArrayList<PriceAlert> priceAlertList;

        // With background alerts off, an empty list is still uploaded for the token.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            final String watchlistInfosCsvPath = WatchlistUtils.getWatchlistInfosCsvPath();

            // Each file is awaited on the sync queue right before it is loaded.
            FileSyncQueue.INSTANCE.awaitFile(watchlistInfosCsvPath);

            final List<WatchlistInfo> watchlistInfoList = WatchlistUtils.loadWatchlistInfos();

            priceAlertList = new ArrayList<>();

            for (WatchlistInfo watchlistInfo : watchlistInfoList) {
                final String watchlistCsvPath = WatchlistUtils.getRealtimeStockCsvPath(watchlistInfo.country, watchlistInfo.name);
                final File watchlistFile = new File(watchlistCsvPath);

                FileSyncQueue.INSTANCE.awaitFile(watchlistCsvPath);

                for (Stock stockCode : WatchlistUtils.loadWatchlistWithAlerts(watchlistFile).stocks) {
                    final Code code = stockCode.code;
                    final EnumMap marketMap = CountryUtils.marketMap;
                }
            }
        }
        else {
            priceAlertList = new ArrayList<>();
        }

        final StockPriceUploadRequest request = new StockPriceUploadRequest(token, priceAlertList, retainStockPriceAlert);
        // Must run after the list is final, since the hash covers the token and every alert code.
        request.computeHash();

        final ge.b_2<g0_2> httpResponse = NotificationHelper.getNotificationService().uploadStockPrices(request);

        try {
            // The upload time and token are stored only when this check passes. An IOException is
            // only logged.
            if (httpResponse.f().a.f()) {
                JStockOptions.setStockPriceUploadNotificationMeta(System.currentTimeMillis());
                JStockOptions.setStockPriceUploadNotificationToken(token);
            }
        } catch (IOException e) {
            Log.e("org.ixraro.jstock.notification.StockPriceUploadNotificationWorker", "", e);
        }

        return new Result.Success();
    }

    /**
     * Separate from UploadNotificationWorker's lock, so the two workers can run at the same time.
     */
    public static final Object lock = new Object();

    private static final String TOKEN_KEY = "TOKEN_KEY";
    private static final String RETAIN_STOCK_PRICE_ALERT_KEY = "RETAIN_STOCK_PRICE_ALERT_KEY";
}
