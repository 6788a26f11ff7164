/*
 * Holds one chart's price bars with their period, trading time range, time zone and high and low.
 * The constructor stores the given list reference directly, and all fields are final.
 */
package app.info;

import java.util.List;
import java.util.TimeZone;

import app.portfolio.PriceBar;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.TimeRange;

public final class ChartData {
    public final List<PriceBar> quotes;
    public final Period period;
    public final TimeRange timeRange;
    public final TimeZone timeZone;
    public final double high;
    public final double low;

    public ChartData(List<PriceBar> quotes, Period period, double high, double low, TimeZone timeZone,
                     TimeRange timeRange) {
        this.quotes = quotes;
        this.period = period;
        this.high = high;
        this.low = low;
        this.timeZone = timeZone;
        this.timeRange = timeRange;
    }
}
