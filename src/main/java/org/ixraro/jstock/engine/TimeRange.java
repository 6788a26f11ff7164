/*
 * Start and end instants; YahooStockHistory fills them in epoch milliseconds.
 */
package org.ixraro.jstock.engine;

public final class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
