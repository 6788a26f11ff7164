/*
 * Bundles one loaded watchlist: stocks in display order, an alert threshold per code, a map from
 * code to position in the stock list, the load timestamp, and a flag set when codes were rewritten
 * while loading.
 */
package watchlist;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.gui.AlertThreshold;

public final class WatchlistData {

    public final ArrayList<Stock> stocks;
    public final ConcurrentHashMap<Code, AlertThreshold> alerts;

    // Mapping from internal stock code to index in stocks list.
    public final ConcurrentHashMap<Code, Integer> stockIndices;
    public long timestamp = 0L;

    // Did internal stock code changed for some stocks ?
    public volatile boolean codeChanged = false;

    public WatchlistData() {
        this.stocks = new ArrayList<>();
        this.alerts = new ConcurrentHashMap<>();
        this.stockIndices = new ConcurrentHashMap<>();
    }
    /**
     * Shallow snapshot: the three containers are new, but they hold the same Stock, Code and
     * AlertThreshold objects as rhs, so adding or removing entries here leaves rhs untouched.
     */
    public WatchlistData(WatchlistData rhs) {
        this.stocks = new ArrayList<>(rhs.stocks);
        this.alerts = new ConcurrentHashMap<>(rhs.alerts);
        this.stockIndices = new ConcurrentHashMap<>(rhs.stockIndices);
        this.timestamp = rhs.timestamp;
        this.codeChanged = rhs.codeChanged;
    }
}
