package app.portfolio;

import org.ixraro.jstock.engine.StockInfo;

/**
 * One dated cash flow of a stock for the performance chart: a buy (the holding's value now), a
 * sell, a dividend, or a cost (negative). flagged is true when the amount was converted at an
 * exact exchange rate.
 */
public final class PerformanceChartEntry {

    public enum TradeAction {
        Buy,
        Sell,
        Dividend,
        Cost
    }

    public final StockInfo stockInfo;
    public final TradeAction action;
    /** Epoch milliseconds. */
    public final long timestamp;
    /** The same time in days, as the XIRR counts it. */
    public final double days;
    public final double amount;
    public final boolean flagged;

    public PerformanceChartEntry(StockInfo stockInfo, TradeAction action, long timestamp, double amount, boolean flagged) {
        this.stockInfo = stockInfo;
        this.action = action;
        this.timestamp = timestamp;
        this.days = timestamp / (24.0 * 60.0 * 60.0 * 1000.0);
        this.amount = amount;
        this.flagged = flagged;
    }
}
