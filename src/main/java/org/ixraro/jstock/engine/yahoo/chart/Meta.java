/*
 * Carries a chart result's metadata: the symbol and its exchange, instrument type and time-zone
 * details, the current and previous prices, and the granularity and range of the chart. No code
 * here assigns a field, so each value is read through its getter exactly as it was filled.
 */
package org.ixraro.jstock.engine.yahoo.chart;

import java.util.List;

/**
 * The meta block of a chart result. tradingPeriods holds one list of sessions per day, and only
 * comes with intraday intervals.
 */
public class Meta {

    private String currency;
    private String symbol;
    private String exchangeName;
    private String instrumentType;
    private long gmtoffset;
    private String timezone;
    private String exchangeTimezoneName;
    /**
     * Both prices are primitive doubles, so a price absent from the reply reads 0.0 and cannot be
     * told apart from a real zero.
     */
    private double regularMarketPrice;
    private double previousClose;
    private int priceHint;
    private String dataGranularity;
    private String range;
    /**
     * Stays null when the reply omits it, as for non-intraday intervals, so callers must check
     * before indexing.
     */
    private List<List<TradingPeriod>> tradingPeriods;

    public String getCurrency() {
        return currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public long getGmtoffset() {
        return gmtoffset;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getExchangeTimezoneName() {
        return exchangeTimezoneName;
    }

    public double getRegularMarketPrice() {
        return regularMarketPrice;
    }

    public double getPreviousClose() {
        return previousClose;
    }

    public int getPriceHint() {
        return priceHint;
    }

    public String getDataGranularity() {
        return dataGranularity;
    }

    public String getRange() {
        return range;
    }

    public List<List<TradingPeriod>> getTradingPeriods() {
        return tradingPeriods;
    }
}
