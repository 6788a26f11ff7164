package org.ixraro.jstock.portfolio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;

/**
 * The sell portfolio: one row of sells per stock code, in display order, and the same rows by
 * code.
 */
public final class PortfolioDetail {
    public final List<PortfolioRow> rows = new ArrayList<>();
    public final ConcurrentHashMap<Code, PortfolioRow> rowsByCode = new ConcurrentHashMap<>();
    public PortfolioRealTimeInfo realTimeInfo = new PortfolioRealTimeInfo();
    // Some stored codes were normalized while loading, so the file should be saved again.
    public boolean needsCodeNormalization = false;
    public boolean dirty = false;
}
