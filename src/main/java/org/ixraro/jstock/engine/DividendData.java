package org.ixraro.jstock.engine;

import java.util.List;

/**
 * A stock's dividend history as the dividend tab loads it: the dividends, each already adjusted
 * for the later splits, and the splits themselves, oldest first.
 */
public final class DividendData {
    public final List<Dividend2> dividends;
    public final List<DailyBar> splits;

    public DividendData(List<Dividend2> dividends, List<DailyBar> splits) {
        this.dividends = dividends;
        this.splits = splits;
    }
}
