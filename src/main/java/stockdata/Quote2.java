/*
 * Gson model of one quote. Each field is filled from the JSON key named in its SerializedName. The
 * getters expose the change, company name, day range, bid and ask, latest price, update and
 * volume, open and previous close. Fields missing from the JSON keep Java defaults, 0 for numbers
 * and null for strings, so a price of 0 can mean the value was absent. The remaining fields have
 * no getter and are only held after parsing.
 */
package stockdata;

import com.google.gson.annotations.SerializedName;

final public class Quote2 {
    /**
     * Both change values are returned as parsed. Nothing here checks them against latestPrice and
     * previousClose.
     */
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
     * Returned as the raw long from the JSON, with no unit conversion here.
     */
    public final long getLatestUpdate() { return latestUpdate; }

    public final long getLatestVolume() { return latestVolume; }

    public final double getLow() { return low; }

    public final double getOpen() { return open; }

    public final double getPreviousClose() { return previousClose; }

    @SerializedName("avgTotalVolume")
    private long avgTotalVolume;

    @SerializedName("iexBidPrice")
    private double iexBidPrice;

    @SerializedName("iexBidSize")
    private long iexBidSize;

    @SerializedName("iexAskPrice")
    private double iexAskPrice;

    @SerializedName("iexAskSize")
    private long iexAskSize;

    /**
     * Sizes, volumes, market cap and the time fields are long, so a JSON value with a fractional
     * part fails to parse into them.
     */
    @SerializedName("marketCap")
    private long marketCap;

    @SerializedName("peRatio")
    private double peRatio;

    @SerializedName("week52High")
    private double week52High;

    @SerializedName("week52Low")
    private double week52Low;

    @SerializedName("ytdChange")
    private double ytdChange;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("primaryExchange")
    private String primaryExchange;

    @SerializedName("sector")
    private String sector;

    @SerializedName("calculationPrice")
    private String calculationPrice;

    @SerializedName("open")
    private double open;

    @SerializedName("openTime")
    private long openTime;

    @SerializedName("close")
    private double close;

    @SerializedName("closeTime")
    private long closeTime;

    @SerializedName("high")
    private double high;

    @SerializedName("low")
    private double low;

    @SerializedName("latestPrice")
    private double latestPrice;

    @SerializedName("latestSource")
    private String latestSource;

    @SerializedName("latestTime")
    private String latestTime;

    @SerializedName("latestUpdate")
    private long latestUpdate;

    @SerializedName("latestVolume")
    private long latestVolume;

    @SerializedName("iexRealtimePrice")
    private double iexRealtimePrice;

    @SerializedName("iexRealtimeSize")
    private long iexRealtimeSize;

    @SerializedName("iexLastUpdated")
    private long iexLastUpdated;

    @SerializedName("delayedPrice")
    private double delayedPrice;

    @SerializedName("delayedPriceTime")
    private long delayedPriceTime;

    @SerializedName("previousClose")
    private double previousClose;

    @SerializedName("change")
    private double change;

    @SerializedName("changePercent")
    private double changePercent;

    @SerializedName("iexMarketPercent")
    private double iexMarketPercent;

    @SerializedName("iexVolume")
    private long iexVolume;
}
