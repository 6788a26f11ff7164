/*
 * Builds price alerts from every watchlist file and uploads them with the device's Firebase token.
 * It runs either on the IntentService worker thread or through a direct call, as
 * MyFirebaseInstanceIDService does. Watchlists are found through PriceFormatter, and each stock
 * whose code supports price alerts contributes its low and high price. A successful upload records
 * the time and token in JStockOptions, and a missing token is reported as an event with nothing
 * sent.
 */
package org.ixraro.jstock.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ae;

import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.file.FileHelper;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.PriceAlert;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.watchlist.PriceFormatter;
import watchlist.WatchlistData;
import org.ixraro.jstock.watchlist.WatchlistInfo;

public class StockPriceUploadNotificationIntentService extends IntentService {
    public StockPriceUploadNotificationIntentService() {
        super(StockPriceUploadNotificationIntentService.class.getSimpleName());
        // With redelivery on, an intent whose process is killed before the handler finishes is
        // delivered again, so one request can lead to more than one upload.
        setIntentRedelivery(true);
    }

    private static List<WatchlistInfo> loadWatchlistInfos() {
        final String dir = PriceFormatter.getWatchlistDirectory();

        // The directory is created first so the listing below runs against a directory that
        // exists, even when no watchlist has been saved yet.
        FileHelper.INSTANCE.ensureExists(dir);
        
        return PriceFormatter.getWatchlistInfos();
    }

    private static ArrayList<org.ixraro.jstock.notification.PriceAlert> createPriceAlerts(List<WatchlistInfo> watchlistInfos) {
        final ArrayList<org.ixraro.jstock.notification.PriceAlert> alerts = new ArrayList<org.ixraro.jstock.notification.PriceAlert>();
        
        for (WatchlistInfo watchlistInfo : watchlistInfos) {
            final String pathname = PriceFormatter.getWatchlistPath(watchlistInfo.country, watchlistInfo.name);
            final File watchlist = new File(pathname);
            FileHelper.INSTANCE.ensureExists(pathname);

            final WatchlistData data = PriceFormatter.loadWatchlistWithAlerts(watchlist);
            
            for (Stock stock : data.stocks) {
                // Only codes accepted by CountryUtils become alerts; each one looks up its entry
                // in the loaded alert map by code and copies the low and high prices.
                if (CountryUtils.supportsPriceAlert(stock.code)) {
                    PriceAlert priceAlert = data.alerts.get(stock.code);
                    final Double lowerPrice = priceAlert.lowPrice;
                    final Double upperPrice = priceAlert.highPrice;
                    alerts.add(new org.ixraro.jstock.notification.PriceAlert(stock.code.toString(), lowerPrice, upperPrice));
                }
            }
        }

        return alerts;
    }

    public static void uploadStockPriceAlerts(boolean retainAlerts) {
        final String token = FirebaseInstanceId.a().d();

        if (GuiUtils.isNullOrEmpty(token)) {
            GuiUtils.reportEvent(StockPriceUploadNotificationIntentService.class.getSimpleName() + "Fatal", "onHandleIntent", null);
            return;
        }

        final ArrayList<org.ixraro.jstock.notification.PriceAlert> priceAlerts;

        // With background alerts turned off, an empty list is still uploaded, so the server gets
        // the token with no alerts rather than receiving no request at all.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            final List<WatchlistInfo> watchlistInfos = loadWatchlistInfos();
            priceAlerts = createPriceAlerts(watchlistInfos);
        } else {
            priceAlerts = new ArrayList<>();
        }

        final StockPriceUploadRequest stockPriceUploadRequest = new StockPriceUploadRequest(token, priceAlerts, retainAlerts);
        stockPriceUploadRequest.computeHash();

        final e.b_2<ae> response = ApiClient.getInstance().uploadStockPriceNotification(stockPriceUploadRequest);

        // An IOException is logged and leaves success false, so the stored time and token keep
        // their previous values.
        boolean success = false;
        try {
            success = response.a().b();
        } catch (IOException e) {
            Log.e(StockPriceUploadNotificationIntentService.class.getSimpleName(), "", e);
        }
        if (true == success) {
            JStockOptions.setStockPriceUploadNotificationMeta(System.currentTimeMillis());
            JStockOptions.setStockPriceUploadNotificationToken(token);
        }
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // The retain flag defaults to true when the intent does not carry it.
        final boolean retainAlerts = intent.getBooleanExtra("RETAIN_STOCK_PRICE_ALERT", true);
        uploadStockPriceAlerts(retainAlerts);
    }
}
