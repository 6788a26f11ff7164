package org.ixraro.jstock.charting;

/**
 * One price bar of a chart: the previous bar's close, open, close (the bar's last price), high,
 * low, volume and its time in epoch milliseconds.
 */
public final class ChartData {
    public final double prevClose;
    public final double open;
    public final double close;
    public final double high;
    public final double low;
    public final long volume;
    public final long timestamp;

    private ChartData(double prevClose, double open, double close, double high, double low, long volume, long timestamp) {
        this.prevClose = prevClose;
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.volume = volume;
        this.timestamp = timestamp;
    }

    public static ChartData of(double prevClose, double open, double close, double high, double low, long volume, long timestamp) {
        return new ChartData(prevClose, open, close, high, low, volume, timestamp);
    }
}
