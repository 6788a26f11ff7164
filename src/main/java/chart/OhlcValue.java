package chart;

/**
 * Immutable candle with no open price, only high, low and close.
 */
public final class OhlcValue {

    public final double x;

    public final double high;
    public final double low;
    public final double close;

    public OhlcValue(double x, double high, double low,
                     double close) {
        this.x = x;
        this.high = high;
        this.low = low;
        this.close = close;
    }
}
