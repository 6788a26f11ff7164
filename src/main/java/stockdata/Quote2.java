package stockdata;

import json.FieldName;

final public class Quote2 {
    public final double getChange() { return change; }

    public final double getChangePercent() { return changePercent; }

    public final String getCompanyName() { return companyName; }

    public final double getHigh() { return high; }

    public final double getIexAskPrice() { return iexAskPrice; }

    public final long getIexAskSize() { return iexAskSize; }

    public final double getIexBidPrice() { return iexBidPrice; }

    public final long getIexBidSize() { return iexBidSize; }

    public final double getLatestPrice() { return latestPrice; }

    /**
     * latestUpdate is kept as a long number, while latestTime below stays a String.
     */
    public final long getLatestUpdate() { return latestUpdate; }

    public final long getLatestVolume() { return latestVolume; }

    public final double getLow() { return low; }

    public final double getOpen() { return open; }

    public final double getPreviousClose() { return previousClose; }

    /**
     * Key strings here are camelCase ("week52High", "ytdChange"), unlike the lowercase
     * "week52high" and "marketcap" keys in Stats, so the two classes can't share key strings.
     */
    @FieldName("avgTotalVolume")
    private long avgTotalVolume;

    @FieldName("iexBidPrice")
    private double iexBidPrice;

    @FieldName("iexBidSize")
    private long iexBidSize;

    @FieldName("iexAskPrice")
    private double iexAskPrice;

    @FieldName("iexAskSize")
    private long iexAskSize;

    @FieldName("marketCap")
    private long marketCap;

    @FieldName("peRatio")
    private double peRatio;

    @FieldName("week52High")
    private double week52High;

    @FieldName("week52Low")
    private double week52Low;

    @FieldName("ytdChange")
    private double ytdChange;

    @FieldName("symbol")
    private String symbol;

    @FieldName("companyName")
    private String companyName;

    @FieldName("primaryExchange")
    private String primaryExchange;

    @FieldName("sector")
    private String sector;

    @FieldName("calculationPrice")
    private String calculationPrice;

    @FieldName("open")
    private double open;

    @FieldName("openTime")
    private long openTime;

    @FieldName("close")
    private double close;

    @FieldName("closeTime")
    private long closeTime;

    @FieldName("high")
    private double high;

    @FieldName("low")
    private double low;

    @FieldName("latestPrice")
    private double latestPrice;

    @FieldName("latestSource")
    private String latestSource;

    @FieldName("latestTime")
    private String latestTime;

    @FieldName("latestUpdate")
    private long latestUpdate;

    @FieldName("latestVolume")
    private long latestVolume;

    @FieldName("iexRealtimePrice")
    private double iexRealtimePrice;

    @FieldName("iexRealtimeSize")
    private long iexRealtimeSize;

    @FieldName("iexLastUpdated")
    private long iexLastUpdated;

    @FieldName("delayedPrice")
    private double delayedPrice;

    @FieldName("delayedPriceTime")
    private long delayedPriceTime;

    @FieldName("previousClose")
    private double previousClose;

    @FieldName("change")
    private double change;

    @FieldName("changePercent")
    private double changePercent;

    @FieldName("iexMarketPercent")
    private double iexMarketPercent;

    @FieldName("iexVolume")
    private long iexVolume;
}
