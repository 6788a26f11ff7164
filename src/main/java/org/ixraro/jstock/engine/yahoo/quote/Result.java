/*
 * Holds one symbol's quote as read from the reply: names and identifiers, exchange and market
 * state, the regular session's price, change, range and volume, bid and ask, pre- and post-market
 * figures, and valuation, dividend and share-count data. Every field is private, with a getter and
 * no setter, so the rest of the app can only read the object once it is built.
 */
package org.ixraro.jstock.engine.yahoo.quote;

/**
 * One quote of a Yahoo Finance v7 quote response. Fields missing from the reply stay 0 or null;
 * times are epoch seconds.
 */
public class Result {

    /**
     * symbol is the field to match a result against a requested symbol, since nothing here ties a
     * Result to its request by position.
     */
    private String symbol;
    /**
     * shortName and longName are separate strings, and either may be null when the reply lacks it.
     */
    private String shortName;
    private String longName;
    private String currency;
    private String underlyingSymbol;
    private String quoteType;
    private String exchange;
    private String fullExchangeName;
    private String exchangeTimezoneName;
    private String marketState;
    private int priceHint;
    /**
     * Prices are primitive doubles, so an absent price reads 0.0 and cannot be told apart from a
     * real zero; a caller that must tell them apart has to use another field, such as the matching
     * time being 0.
     */
    private double regularMarketPrice;
    private double regularMarketChange;
    private double regularMarketChangePercent;
    private double regularMarketPreviousClose;
    private double regularMarketOpen;
    private double regularMarketDayHigh;
    private double regularMarketDayLow;
    /**
     * Volumes and counts are longs: a volume such as 3,000,000,000 would overflow an int, whose
     * limit is 2,147,483,647.
     */
    private long regularMarketVolume;
    /**
     * Epoch seconds, so multiply by 1000 before comparing with millisecond clocks such as
     * System.currentTimeMillis; for example, 60 becomes 60,000 ms.
     */
    private long regularMarketTime;
    private double bid;
    private int bidSize;
    private double ask;
    private int askSize;
    /**
     * The pre-market group stays all zeros when the reply carries no pre-market data, and a
     * preMarketTime of 0 marks that case.
     */
    private double preMarketPrice;
    private double preMarketChange;
    private double preMarketChangePercent;
    private long preMarketTime;
    /**
     * Likewise, the post-market group stays zeros with postMarketTime 0 when the reply has no
     * post-market data.
     */
    private double postMarketPrice;
    private double postMarketChange;
    private double postMarketChangePercent;
    private long postMarketTime;
    private double fiftyTwoWeekHigh;
    private double fiftyTwoWeekLow;
    /**
     * marketCap is a long for the same overflow reason as the volumes.
     */
    private long marketCap;
    /**
     * Ratios, per-share and dividend figures read 0.0 when absent, which a screen would show as a
     * real zero unless it checks.
     */
    private double trailingPE;
    private double forwardPE;
    private double epsTrailingTwelveMonths;
    private double epsForward;
    private double trailingAnnualDividendRate;
    private double trailingAnnualDividendYield;
    private long sharesOutstanding;
    private long averageDailyVolume3Month;

    public String getSymbol() {
        return symbol;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUnderlyingSymbol() {
        return underlyingSymbol;
    }

    public String getQuoteType() {
        return quoteType;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFullExchangeName() {
        return fullExchangeName;
    }

    public String getExchangeTimezoneName() {
        return exchangeTimezoneName;
    }

    public String getMarketState() {
        return marketState;
    }

    public int getPriceHint() {
        return priceHint;
    }

    public double getRegularMarketPrice() {
        return regularMarketPrice;
    }

    public double getRegularMarketChange() {
        return regularMarketChange;
    }

    public double getRegularMarketChangePercent() {
        return regularMarketChangePercent;
    }

    public double getRegularMarketPreviousClose() {
        return regularMarketPreviousClose;
    }

    public double getRegularMarketOpen() {
        return regularMarketOpen;
    }

    public double getRegularMarketDayHigh() {
        return regularMarketDayHigh;
    }

    public double getRegularMarketDayLow() {
        return regularMarketDayLow;
    }

    public long getRegularMarketVolume() {
        return regularMarketVolume;
    }

    public long getRegularMarketTime() {
        return regularMarketTime;
    }

    public double getBid() {
        return bid;
    }

    public int getBidSize() {
        return bidSize;
    }

    public double getAsk() {
        return ask;
    }

    public int getAskSize() {
        return askSize;
    }

    public double getPreMarketPrice() {
        return preMarketPrice;
    }

    public double getPreMarketChange() {
        return preMarketChange;
    }

    public double getPreMarketChangePercent() {
        return preMarketChangePercent;
    }

    public long getPreMarketTime() {
        return preMarketTime;
    }

    public double getPostMarketPrice() {
        return postMarketPrice;
    }

    public double getPostMarketChange() {
        return postMarketChange;
    }

    public double getPostMarketChangePercent() {
        return postMarketChangePercent;
    }

    public long getPostMarketTime() {
        return postMarketTime;
    }

    public double getFiftyTwoWeekHigh() {
        return fiftyTwoWeekHigh;
    }

    public double getFiftyTwoWeekLow() {
        return fiftyTwoWeekLow;
    }

    public long getMarketCap() {
        return marketCap;
    }

    public double getTrailingPE() {
        return trailingPE;
    }

    public double getForwardPE() {
        return forwardPE;
    }

    public double getEpsTrailingTwelveMonths() {
        return epsTrailingTwelveMonths;
    }

    public double getEpsForward() {
        return epsForward;
    }

    public double getTrailingAnnualDividendRate() {
        return trailingAnnualDividendRate;
    }

    public double getTrailingAnnualDividendYield() {
        return trailingAnnualDividendYield;
    }

    public long getSharesOutstanding() {
        return sharesOutstanding;
    }

    public long getAverageDailyVolume3Month() {
        return averageDailyVolume3Month;
    }
}
