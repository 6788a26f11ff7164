package org.ixraro.jstock.portfolio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;

/**
 * The buy portfolio: one row per stock code, in display order, and the same rows by code.
 */
public final class Portfolio {
    public final List<PortfolioRow> rows = new ArrayList<>();
    public final ConcurrentHashMap<Code, PortfolioRow> rowsByCode = new ConcurrentHashMap<>();
    public PortfolioRealTimeInfo realTimeInfo = new PortfolioRealTimeInfo();
    public boolean dirty = false;

    public Portfolio() {
    }

    /**
     * The list and map are new containers, so reordering or adding to either copy leaves the
     * other unchanged. The rows and the real-time information inside them are shared.
     */
    public Portfolio(Portfolio rhs) {
        this.rows.addAll(rhs.rows);
        this.rowsByCode.putAll(rhs.rowsByCode);
        this.realTimeInfo = rhs.realTimeInfo;
        this.dirty = rhs.dirty;
    }
}
