/*
 * Collects the stock codes from every watchlist file that CountryUtils allows for notifications.
 * It uploads them with the device's Firebase token in three groups: codes in category G, codes in
 * category F, and codes that NewsRepository lists as symbols. uploadNotifications runs on the
 * IntentService worker thread or through a direct call, as MyFirebaseInstanceIDService does. On
 * success it stores the upload time and token in JStockOptions, and a missing token is reported as
 * an event with nothing sent.
 */
package org.ixraro.jstock.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ae;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.file.FileHelper;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.AppContextProvider;
import org.ixraro.jstock.news.NewsRepository;
import org.ixraro.jstock.watchlist.PriceFormatter;
import org.ixraro.jstock.watchlist.WatchlistInfo;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadNotificationIntentService extends IntentService {

    public UploadNotificationIntentService() {
        super(UploadNotificationIntentService.class.getSimpleName());
    }

    /**
     * Finds codes belong to category G.
     * @param codes Codes to be interrogated
     * @return List of codes found to be matching category G
     */
    private static List<String> collectCodesByCategoryG(List<Code> codes) {
        final List<String> list = new ArrayList<String>();

        for (Code code : codes) {
            if (CountryUtils.isCategoryG(code)) {
                list.add(code.toString());
            }
        }

        return list;
    }

    public static void uploadNotifications() {
        // A null or empty token stops the upload before any watchlist file is touched.
        final String token = FirebaseInstanceId.a().d();

        if (GuiUtils.isNullOrEmpty(token)) {
            GuiUtils.reportEvent(UploadNotificationIntentService.class.getSimpleName() + "Fatal", "onHandleIntent", null);
            return;
        }

        final List<WatchlistInfo> watchlistInfos = loadWatchlistInfos();
        final List<Code> codes = collectWatchedCodes(watchlistInfos);
        // All three groups are filtered separately from the same code list, so a code can land in
        // several groups or in none.
        final List<String> symbolsByCategoryG = collectCodesByCategoryG(codes);
        final List<String> symbolsByCategoryF = collectCodesByCategoryF(codes);
        final List<String> symbolsFromNews = collectNewsCodes(codes);

        final UploadRequest uploadRequest = new UploadRequest(token, symbolsByCategoryG, symbolsByCategoryF, symbolsFromNews);
        uploadRequest.computeHash();
        final e.b_2<ae> response = ApiClient.getInstance().uploadNotification(uploadRequest);

        boolean success = false;
        try {
            // An IOException is logged and leaves success false, so the stored time and token are
            // not updated.
            success = response.a().b();
        } catch (IOException e) {
            Log.e(UploadNotificationIntentService.class.getSimpleName(), "", e);
        }
        if (true == success) {
            JStockOptions.setUploadNotificationMeta(System.currentTimeMillis());
            JStockOptions.setUploadNotificationToken(token);
        }
    }

    private static List<WatchlistInfo> loadWatchlistInfos() {
        /* Ensure all directories are created */
        final String dir = PriceFormatter.getWatchlistDirectory();

        FileHelper.INSTANCE.ensureExists(dir);

        return PriceFormatter.getWatchlistInfos();
    }

    /**
     * Finds codes belong to category F.
     * @param codes Codes to be interrogated
     * @return List of codes found to be matching category F
     */
    private static List<String> collectCodesByCategoryF(List<Code> codes) {
        final List<String> list = new ArrayList<String>();

        for (Code code : codes) {
            if (CountryUtils.isCategoryF(code)) {
                list.add(code.toString());
            }
        }

        return list;
    }

    private static List<String> collectNewsCodes(List<Code> codes) {
        final List<String> list = new ArrayList<String>();

        // The news symbol set is fetched once per call and then checked once per code, matching on
        // the code's string form.
        final Set<String> newsCodes = NewsRepository.getSymbols(AppContextProvider.get());

        for (Code code : codes) {
            if (newsCodes.contains(code.toString())) {
                list.add(code.toString());
            }
        }

        return list;
    }

    private static List<Code> collectWatchedCodes(List<WatchlistInfo> watchlistInfos) {

        // A HashSet keeps each equal Code only once even if it appears in several watchlists, and
        // the list built from it follows no particular order.
        final Set<Code> codes = new HashSet<Code>();

        for (WatchlistInfo watchlistInfo : watchlistInfos) {
            final String pathname = PriceFormatter.getWatchlistPath(watchlistInfo.country, watchlistInfo.name);
            final File watchlist = new File(pathname);
            FileHelper.INSTANCE.ensureExists(pathname);
            for (Stock stock : PriceFormatter.loadWatchlist(watchlist).stocks) {
                // Codes that CountryUtils rejects for notifications are dropped here, before any
                // category or news filter sees them.
                if (CountryUtils.supportsNotification(stock.code)) {
                    codes.add(stock.code);
                }
            }
        }

        return new ArrayList<Code>(codes);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadNotifications();
    }
}
