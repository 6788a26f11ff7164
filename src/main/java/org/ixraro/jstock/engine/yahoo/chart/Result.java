package org.ixraro.jstock.engine.yahoo.chart;

import java.util.List;

/**
 * One symbol's chart: timestamps in epoch seconds and the price columns beside them.
 */
public class Result {

    private Meta meta;
    private List<Long> timestamp;
    private Indicators indicators;

    public Meta getMeta() {
        return meta;
    }

    public List<Long> getTimestamp() {
        return timestamp;
    }

    public Indicators getIndicators() {
        return indicators;
    }
}
