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
import org.ixraro.jstock.file.FileHelper;
import org.ixraro.jstock.news.NewsRepository;
import org.ixraro.jstock.watchlist.PriceFormatter;
import watchlist.WatchlistData;
import org.ixraro.jstock.watchlist.WatchlistInfo;

/**
 * Removes stored stock and news codes that no watchlist refers to any more.
 */
public class JStockDBCleanupIntentService extends IntentService {

    public JStockDBCleanupIntentService() {
        super(JStockDBCleanupIntentService.class.getSimpleName());
    }

    /**
     * Returns the union of codes across all watchlists, or null when any watchlist reads empty
     * even though its recorded size is positive.
     */
    private static Set<String> collectCodes(List<WatchlistInfo> watchlistInfos) {
        final Set<String> codes = new HashSet<>();
        for (WatchlistInfo info : watchlistInfos) {
            final String path = PriceFormatter.watchlistPath(info.country, info.name);
            final File file = new File(path);
            // The file is created before loading, so a missing file reads as an empty watchlist
            // rather than failing.
            FileHelper.INSTANCE.ensureExists(path);
            final WatchlistData watchlistData = PriceFormatter.load(file);
            // An empty result against a positive recorded size is taken as a failed read, and the
            // whole collection is abandoned.
            if (watchlistData.stocks.isEmpty() && info.size > 0) {
                return null;
            }
            for (Stock stock : watchlistData.stocks) {
                codes.add(stock.code.toString());
            }
        }
        return codes;
    }

    /**
     * With no watchlists, the collected set is empty and every stored code counts as unused.
     */
    public static void cleanup() {
        final List<WatchlistInfo> watchlistInfos = loadWatchlists();
        final Set<String> codes = collectCodes(watchlistInfos);

        if (codes == null) {
            // A watchlist could not be read; as a safety check, skip any clean up operations.
            GuiUtils.logAnalyticsEvent("JStockDBCleanupServiceFatal", "onHandleIntent", null);
            return;
        }

        final Set<String> codes2 = StockRepository.loadCodes(AppContextProvider.getContext());
        final Set<String> newsStockSymbolCodes = NewsRepository.loadCodes(AppContextProvider.getContext());
        // After this, both sets hold only the stored codes that appear in no watchlist.
        codes2.removeAll(codes);
        newsStockSymbolCodes.removeAll(codes);
        if (!codes2.isEmpty()) {
            StockRepository.saveCodes(AppContextProvider.getContext(), codes2);
            // The cache is invalidated only when codes were saved, and always after the save.
            CountryUtils.invalidateStockCache();
        }
        if (!newsStockSymbolCodes.isEmpty()) {
            NewsRepository.saveCodes(AppContextProvider.getContext(), newsStockSymbolCodes);
            CountryUtils.invalidateNewsCache();
        }

        // The cleanup time is recorded only when the run was not aborted above.
        JStockOptions.setJStockDBCleanupMeta(System.currentTimeMillis());
    }

    private static List<WatchlistInfo> loadWatchlists() {
        final String path = PriceFormatter.watchlistDirectory();
        FileHelper.INSTANCE.ensureExists(path);
        return PriceFormatter.listWatchlists();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        cleanup();
    }
}
