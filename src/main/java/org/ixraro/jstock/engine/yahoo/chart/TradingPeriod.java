package org.ixraro.jstock.engine.yahoo.chart;

/**
 * One trading session of a chart's meta; start and end are epoch seconds.
 */
public class TradingPeriod {

    private String timezone;
    private long start;
    private long end;
    private long gmtoffset;

    public String getTimezone() {
        return timezone;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getGmtoffset() {
        return gmtoffset;
    }
}
