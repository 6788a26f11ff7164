/*
 * Removes stock codes and news subscriptions that no watchlist references any more, then records
 * when the clean-up ran. cleanup loads the watchlist index and gathers every stock code from each
 * watchlist's file. It subtracts that set from the codes held in the database and in news
 * subscriptions, deletes whatever remains, and invalidates the matching cache. The work runs on
 * the intent service's worker thread or through a direct call to cleanup.
 */
package org.ixraro.jstock.gui;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixraro.jstock.database.StockRepository;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import app.sync.FileSyncQueue;
import androidx.appcompat.widget.NewsSubscriptions;
import watchlist.WatchlistUtils;
import watchlist.WatchlistData;
import org.ixraro.jstock.watchlist.WatchlistInfo;

public class JStockDBCleanupIntentService extends IntentService {

    public JStockDBCleanupIntentService() {
        super(JStockDBCleanupIntentService.class.getSimpleName());
    }

    /**
     * Returns null instead of a set when a watchlist file yields no stocks although its recorded
     * size is above zero, treating that watchlist as unreadable; duplicate codes across watchlists
     * collapse into one.
     */
    private static Set<String> collectCodes(List<WatchlistInfo> watchlistInfos) {
        final Set<String> codes = new HashSet<>();
        for (WatchlistInfo info : watchlistInfos) {
            final String path = WatchlistUtils.getRealtimeStockCsvPath(info.country, info.name);
            final File file = new File(path);
            // Pending writes to the file are awaited before loading; a missing file reads as an empty watchlist
            // rather than failing.
            FileSyncQueue.INSTANCE.awaitFile(path);
            final WatchlistData watchlistData = WatchlistUtils.loadWatchlistStocks(file);
            if (watchlistData.stocks.isEmpty() && info.size > 0) {
                return null;
            }
            for (Stock stock : watchlistData.stocks) {
                codes.add(stock.code.toString());
            }
        }
        return codes;
    }

    public static void cleanup() {
        final List<WatchlistInfo> watchlistInfos = loadWatchlists();
        final Set<String> codes = collectCodes(watchlistInfos);

        if (codes == null) {
            // A watchlist could not be read; as a safety check, skip any clean up operations.
            GuiUtils.logAnalyticsEvent("JStockDBCleanupServiceFatal", "onHandleIntent", null);
            return;
        }

        final Set<String> codes2 = StockRepository.loadCodes(JStockDatabaseHelper.getInstance());
        final Set<String> newsStockSymbolCodes = NewsSubscriptions.getCodes(JStockDatabaseHelper.getInstance());
        // Both sets are changed in place to keep only orphans: database codes A, B and C against
        // watchlist code A leave B and C to delete. With no watchlists at all, every stored code
        // is an orphan.
        codes2.removeAll(codes);
        newsStockSymbolCodes.removeAll(codes);
        if (!codes2.isEmpty()) {
            StockRepository.removeCodes(JStockDatabaseHelper.getInstance(), codes2);
            // The cache is invalidated only when codes were removed, and always after the removal.
            CountryUtils.invalidateStockCache();
        }
        if (!newsStockSymbolCodes.isEmpty()) {
            NewsSubscriptions.removeCodes(JStockDatabaseHelper.getInstance(), newsStockSymbolCodes);
            CountryUtils.invalidateNewsCache();
        }

        // Recorded only when the run gets this far; the early return above leaves the previous
        // timestamp in place.
        JStockOptions.setJStockDBCleanupMeta(System.currentTimeMillis());
    }

    private static List<WatchlistInfo> loadWatchlists() {
        final String path = WatchlistUtils.getWatchlistInfosCsvPath();
        FileSyncQueue.INSTANCE.awaitFile(path);
        return WatchlistUtils.loadWatchlistInfos();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        cleanup();
    }
}
