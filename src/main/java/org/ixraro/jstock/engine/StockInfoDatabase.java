package org.ixraro.jstock.engine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The stock list of one country: searchable by code prefix and by symbol prefix (ignoring case),
 * and grouped by industry and board. Readers hold lock, writers hold writeLock. Stocks read from
 * a list carry no industry or board and are filed under Unknown; stocks added one by one are the
 * user's own and are filed under Industry.UserDefined.
 */
public final class StockInfoDatabase {

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final Lock lock = readWriteLock.readLock();
    public final Lock writeLock = readWriteLock.writeLock();

    public final List<StockInfo> stockInfos = new ArrayList<StockInfo>();
    public final Map<Industry, List<StockInfo>> industryMap = new EnumMap<Industry, List<StockInfo>>(Industry.class);
    public final Map<Board, List<StockInfo>> boardMap = new EnumMap<Board, List<StockInfo>>(Board.class);

    public final KeySearcher codeSearcher = new KeySearcher(true);
    public final KeySearcher symbolSearcher = new KeySearcher(false);
    // Not built by this version; searches skip it while it is null.
    public final KeySearcher forFutureUseSearcher = null;

    public StockInfoDatabase(List<StockInfo> stockInfos) {
        for (StockInfo stockInfo : stockInfos) {
            add(stockInfo, Industry.Unknown, Board.Unknown);
        }
    }

    private boolean add(StockInfo stockInfo, Industry industry, Board board) {
        // A code is listed once; a second stock with the same code is not added.
        for (StockInfo each : codeSearcher.search(stockInfo.code.toString())) {
            if (each.code.equals(stockInfo.code)) {
                return false;
            }
        }
        stockInfos.add(stockInfo);
        group(industryMap, industry, stockInfo);
        group(boardMap, board, stockInfo);
        codeSearcher.put(stockInfo);
        symbolSearcher.put(stockInfo);
        return true;
    }

    private static <K> void group(Map<K, List<StockInfo>> map, K key, StockInfo stockInfo) {
        List<StockInfo> list = map.get(key);
        if (list == null) {
            list = new ArrayList<StockInfo>();
            map.put(key, list);
        }
        list.add(stockInfo);
    }

    /**
     * Adds a stock the user defined. Returns false when its code is already listed.
     */
    public boolean addStockInfo(StockInfo stockInfo) {
        return add(stockInfo, Industry.UserDefined, Board.Unknown);
    }

    public boolean removeStockInfo(StockInfo stockInfo) {
        if (!stockInfos.remove(stockInfo)) {
            return false;
        }
        for (List<StockInfo> list : industryMap.values()) {
            list.remove(stockInfo);
        }
        for (List<StockInfo> list : boardMap.values()) {
            list.remove(stockInfo);
        }
        codeSearcher.remove(stockInfo);
        symbolSearcher.remove(stockInfo);
        return true;
    }

    /**
     * Finds stocks whose code (or symbol) starts with a query, ignoring case: an exact match
     * first, then the longer keys in key order.
     */
    public static final class KeySearcher {
        private final boolean byCode;
        private final PrefixMultiMap<String> keys = new PrefixMultiMap<String>();
        private final Map<String, List<StockInfo>> stockInfosByKey = new HashMap<String, List<StockInfo>>();

        KeySearcher(boolean byCode) {
            this.byCode = byCode;
        }

        private String keyOf(StockInfo stockInfo) {
            return (byCode ? stockInfo.code.toString() : stockInfo.symbol.toString()).toUpperCase();
        }

        void put(StockInfo stockInfo) {
            final String key = keyOf(stockInfo);
            // PrefixMultiMap takes no empty key.
            if (key.isEmpty()) {
                return;
            }
            List<StockInfo> list = stockInfosByKey.get(key);
            if (list == null) {
                list = new ArrayList<StockInfo>();
                stockInfosByKey.put(key, list);
                keys.put(key);
            }
            list.add(stockInfo);
        }

        void remove(StockInfo stockInfo) {
            final String key = keyOf(stockInfo);
            final List<StockInfo> list = stockInfosByKey.get(key);
            if (list != null && list.remove(stockInfo) && list.isEmpty()) {
                stockInfosByKey.remove(key);
                keys.remove(key);
            }
        }

        public List<StockInfo> search(String query) {
            final List<StockInfo> result = new ArrayList<StockInfo>();
            if (query == null || query.isEmpty()) {
                return result;
            }
            for (String key : keys.search(query)) {
                result.addAll(stockInfosByKey.get(key));
            }
            return result;
        }
    }
}
