package org.ixraro.jstock.engine;

import java.util.TimeZone;

/**
 * A price history: one Stock per timestamp (epoch milliseconds), in time order.
 */
public interface ChartDataSeries {

    Stock getStock(long timestamp);

    int size();

    long getTimestamp(int index);

    /**
     * The trading session of an intraday history, or null.
     */
    TimeRange getTradingPeriod();

    TimeZone getTimeZone();
}
