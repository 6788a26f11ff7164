/*
 * CandleSeries bounds read high and low from these bars, while its y values and nearest lookups
 * read close.
 */
package chart;

/**
 * Immutable candle: open, high, low and close.
 */
public final class OhlcValue {

    public final double open;

    public final double high;
    public final double low;
    public final double close;

    public OhlcValue(double open, double high, double low,
                     double close) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
    }
}
