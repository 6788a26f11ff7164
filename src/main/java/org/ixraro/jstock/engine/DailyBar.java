/*
 * Immutable record of one trading day's open, high and low prices with its date.
 */
package org.ixraro.jstock.engine;

public final class DailyBar {
    public final double open, high, low;
    public final SimpleDate date;

    public DailyBar(double open, double high, double low, SimpleDate date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.date = date;
    }
}
