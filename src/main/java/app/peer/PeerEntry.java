package app.peer;

import org.ixraro.jstock.engine.StockInfo;

/**
 * Pairs a peer stock with its metric value for use in {@link PeerSection}.
 * Stored in {@link PeerFragment#peersByType}.
 */
public final class PeerEntry {
    /** The peer stock metadata (code, symbol, etc.). */
    public final StockInfo stockInfo;
    /** The metric value used to compute the bar length. */
    public final double value;

    /**
     * Constructs a new peer entry.
     *
     * @param stockInfo the peer stock metadata.
     * @param value the metric value.
     */
    public PeerEntry(StockInfo stockInfo, double value) {
        // There is no null check. PeerSection dereferences stockInfo.code and symbol when binding,
        // so a null stockInfo fails there.
        this.stockInfo = stockInfo;
        this.value = value;
    }
}
