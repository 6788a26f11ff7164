/*
 * Holds one market-data quote that Gson reads from JSON like the sample above, and derives display
 * prices from it when they are asked for. The exposed fields mirror the JSON keys. The transient
 * fields are skipped by Gson; they are filled by the two-argument constructor, by setInstrumentID,
 * or lazily by the adjusted-price getters. Each adjusted getter goes through adjustLastAndChange,
 * which asks getMarketState whether close is zero, picks live or close-based prices, and caches
 * the results behind the priceAdjusted flag. Both caches are computed once per object, so set the
 * raw fields before the first adjusted or market-state call.
 */
package org.ixraro.jstock.trading.get_market_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
{"marketData":[{"symbol":"CJI.SI","bid":8.86,"ask":8.92,"open":8.94,"high":8.94,"low":8.84,"timeOffset":1405992774096,"volume":22900,"askSize":1,"bidSize":1,"change":-0.11,"lastTrade":8.83,"lastTradeSize":500,"marketCondition":"9","tradeCount":129,"close":8.83,"priorClose":8.94,"dataProvider":"1"}]}
 */
public class GetMarketDataResponse {
    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("bid")
    private double bid;
    @Expose
    @SerializedName("ask")
    private double ask;
    @Expose
    @SerializedName("open")
    private double open;
    @Expose
    @SerializedName("high")
    private double high;
    @Expose
    @SerializedName("low")
    private double low;
    /**
     * Read as a long because the sample value 1405992774096 is larger than the int maximum of
     * 2147483647.
     */
    @Expose
    @SerializedName("timeOffset")
    private long timeOffset;
    @Expose
    @SerializedName("volume")
    private long volume;
    @Expose
    @SerializedName("askSize")
    private int askSize;
    @Expose
    @SerializedName("bidSize")
    private int bidSize;
    @Expose
    @SerializedName("change")
    private double change;
    @Expose
    @SerializedName("lastTrade")
    private double lastTrade;
    @Expose
    @SerializedName("lastTradeSize")
    private long lastTradeSize;
    @Expose
    @SerializedName("marketCondition")
    private String marketCondition;
    @Expose
    @SerializedName("tradeCount")
    private int tradeCount;
    /**
     * Besides being data, close decides getMarketState: zero means OPEN and any other value means
     * CLOSED.
     */
    @Expose
    @SerializedName("close")
    private double close;
    /**
     * Serves as the base for the closed-market change and as the divisor for the change percent;
     * zero leaves the percent at 0.
     */
    @Expose
    @SerializedName("priorClose")
    private double priorClose;
    @Expose
    @SerializedName("dataProvider")
    private String dataProvider;

    /**
    * No args constructor for use in serialization
    * 
    */
    public GetMarketDataResponse() {
    }

    /**
    * 
    * @param bidSize
    * @param askSize
    * @param timeOffset
    * @param ask
    * @param volume
    * @param dataProvider
    * @param high
    * @param marketCondition
    * @param tradeCount
    * @param low
    * @param close
    * @param lastTrade
    * @param open
    * @param priorClose
    * @param change
    * @param bid
    * @param lastTradeSize
    * @param symbol
    */
    public GetMarketDataResponse(String symbol, double bid, double ask, double open, double high, double low, long timeOffset, long volume, int askSize, int bidSize, double change, double lastTrade, long lastTradeSize, String marketCondition, int tradeCount, double close, double priorClose, String dataProvider) {
        // Copies each argument straight into its field with no checks; the transient caches stay
        // unset until the first adjusted getter or getMarketState call.
        this.symbol = symbol;
        this.bid = bid;
        this.ask = ask;
        this.open = open;
        this.high = high;
        this.low = low;
        this.timeOffset = timeOffset;
        this.volume = volume;
        this.askSize = askSize;
        this.bidSize = bidSize;
        this.change = change;
        this.lastTrade = lastTrade;
        this.lastTradeSize = lastTradeSize;
        this.marketCondition = marketCondition;
        this.tradeCount = tradeCount;
        this.close = close;
        this.priorClose = priorClose;
        this.dataProvider = dataProvider;
    }

    /**
     * 
     * @return
     *     The symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * 
     * @param symbol
     *     The symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 
     * @return
     *     The bid
     */
    public double getBid() {
        return bid;
    }

    /**
     * 
     * @param bid
     *     The bid
     */
    public void setBid(double bid) {
        this.bid = bid;
    }

    /**
     * 
     * @return
     *     The ask
     */
    public double getAsk() {
        return ask;
    }

    /**
     * 
     * @param ask
     *     The ask
     */
    public void setAsk(double ask) {
        this.ask = ask;
    }

    /**
     * 
     * @return
     *     The open
     */
    public double getOpen() {
        return open;
    }

    /**
     * 
     * @param open
     *     The open
     */
    public void setOpen(double open) {
        this.open = open;
    }

    /**
     * 
     * @return
     *     The high
     */
    public double getHigh() {
        return high;
    }

    /**
     * 
     * @param high
     *     The high
     */
    public void setHigh(double high) {
        this.high = high;
    }

    /**
     * 
     * @return
     *     The low
     */
    public double getLow() {
        return low;
    }

    /**
     * 
     * @param low
     *     The low
     */
    public void setLow(double low) {
        this.low = low;
    }

    /**
     * 
     * @return
     *     The timeOffset
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * 
     * @param timeOffset
     *     The timeOffset
     */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * 
     * @return
     *     The volume
     */
    public long getVolume() {
        return volume;
    }

    /**
     * 
     * @param volume
     *     The volume
     */
    public void setVolume(long volume) {
        this.volume = volume;
    }

    /**
     * 
     * @return
     *     The askSize
     */
    public int getAskSize() {
        return askSize;
    }

    /**
     * 
     * @param askSize
     *     The askSize
     */
    public void setAskSize(int askSize) {
        this.askSize = askSize;
    }

    /**
     * 
     * @return
     *     The bidSize
     */
    public int getBidSize() {
        return bidSize;
    }

    /**
     * 
     * @param bidSize
     *     The bidSize
     */
    public void setBidSize(int bidSize) {
        this.bidSize = bidSize;
    }

    /**
     * 
     * @return
     *     The change
     */
    public double getChange() {
        return change;
    }

    /**
     * 
     * @param change
     *     The change
     */
    public void setChange(double change) {
        this.change = change;
    }

    /**
     * 
     * @return
     *     The lastTrade
     */
    public double getLastTrade() {
        return lastTrade;
    }

    /**
     * 
     * @param lastTrade
     *     The lastTrade
     */
    public void setLastTrade(double lastTrade) {
        this.lastTrade = lastTrade;
    }

    /**
     * 
     * @return
     *     The lastTradeSize
     */
    public long getLastTradeSize() {
        return lastTradeSize;
    }

    /**
     * 
     * @param lastTradeSize
     *     The lastTradeSize
     */
    public void setLastTradeSize(long lastTradeSize) {
        this.lastTradeSize = lastTradeSize;
    }

    /**
     * 
     * @return
     *     The marketCondition
     */
    public String getMarketCondition() {
        return marketCondition;
    }

    /**
     * 
     * @param marketCondition
     *     The marketCondition
     */
    public void setMarketCondition(String marketCondition) {
        this.marketCondition = marketCondition;
    }

    /**
     * 
     * @return
     *     The tradeCount
     */
    public int getTradeCount() {
        return tradeCount;
    }

    /**
     * 
     * @param tradeCount
     *     The tradeCount
     */
    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    /**
     * 
     * @return
     *     The close
     */
    public double getClose() {
        return close;
    }

    /**
     * 
     * @param close
     *     The close
     */
    public void setClose(double close) {
        this.close = close;
    }

    /**
     * 
     * @return
     *     The priorClose
     */
    public double getPriorClose() {
        return priorClose;
    }

    /**
     * 
     * @param priorClose
     *     The priorClose
     */
    public void setPriorClose(double priorClose) {
        this.priorClose = priorClose;
    }

    /**
     * 
     * @return
     *     The dataProvider
     */
    public String getDataProvider() {
        return dataProvider;
    }

    /**
     * 
     * @param dataProvider
     *     The dataProvider
     */
    public void setDataProvider(String dataProvider) {
        this.dataProvider = dataProvider;
    }

    // Any better way to do this?
    private transient String instrumentID = null;

    /**
     * Builds a quote with only symbol and instrumentID set, so every numeric field stays 0.
     * getMarketState then reports OPEN because close is 0, and each adjusted value comes out 0,
     * the percent included since priorClose is 0.
     */
    public GetMarketDataResponse(String symbol, String instrumentID)
    {
        this.symbol = symbol;
        // instrumentID is transient, so Gson neither reads nor writes it; only this constructor
        // and setInstrumentID give it a value.
        this.instrumentID = instrumentID;
    }

    public String getInstrumentID()
    {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID)
    {
        this.instrumentID = instrumentID;
    }

    /**
     * Filled together by adjustLastAndChange; being transient, they never appear in Gson output.
     */
    private transient double adjustedLast;
    private transient double adjustedBid;
    private transient double adjustedAsk;
    private transient double adjustedChange;
    private transient double adjustedChangePercent;
    /**
     * volatile makes the flag visible to other threads once it is set. The computation itself
     * takes no lock, and a repeated run writes the same values as long as the raw fields are
     * unchanged.
     */
    private transient volatile boolean priceAdjusted = false;
    /**
     * null means not yet derived; getMarketState fills it on the first call and keeps it.
     */
    private transient MarketState marketState = null;

    /**
     * Derives all five adjusted values in one pass so they agree with each other. With the sample
     * quote, close 8.83 is nonzero, so the state is CLOSED. Last, bid and ask become 8.83, change
     * is 8.83 - 8.94 = -0.11, and percent is -0.11 / 8.94 * 100, about -1.23.
     */
    private void adjustLastAndChange()
    {
        // While the market is closed, every adjusted price falls back to the close price.
        if (priceAdjusted == false)
        {
            // An OPEN quote passes the feed's own lastTrade, bid, ask and change through
            // unchanged.
            if (getMarketState() ==  MarketState.OPEN)
            {
                this.adjustedLast = this.lastTrade;
                this.adjustedBid = this.bid;
                this.adjustedAsk = this.ask;
                this.adjustedChange = this.change;
            }
            else
            {
                this.adjustedLast = this.close;
                this.adjustedBid = this.close;
                this.adjustedAsk = this.close;
                // Recomputed from close instead of copied from the change field, so it matches the
                // close-based last price.
                this.adjustedChange = this.adjustedLast - this.priorClose;
            }

            // Preset to 0 so that a zero priorClose skips the division, which would otherwise give
            // Infinity or NaN.
            this.adjustedChangePercent = 0;

            if (this.priorClose != 0)
            {
                this.adjustedChangePercent =  (this.adjustedChange / this.priorClose) * 100;
            }

            // Set only after every cached value is written, so a reader that sees true finds them
            // all filled.
            priceAdjusted = true;
        }
    }

    /**
     * Each adjusted getter triggers the one-time computation, so callers may use them in any
     * order; setter calls made afterwards do not change what they return.
     */
    public double getAdjustedAsk()
    {
        if (priceAdjusted == false)
        {
            adjustLastAndChange();
        }

        return this.adjustedAsk;
    }

    public double getAdjustedBid()
    {
        if (priceAdjusted == false)
        {
            adjustLastAndChange();
        }

        return this.adjustedBid;
    }

    public double getAdjustedLastPrice()
    {
        if (priceAdjusted == false)
        {
            adjustLastAndChange();
        }

        return this.adjustedLast;
    }

    public double getAdjustedPriceChange()
    {
        if (priceAdjusted == false)
        {
            adjustLastAndChange();
        }

        return this.adjustedChange;
    }

    public double getAdjustedPriceChangePct()
    {
        if (priceAdjusted == false)
        {
            adjustLastAndChange();
        }

        return this.adjustedChangePercent;
    }

    /**
     * Computed once and then cached. A close of 0, which is also the value left when the JSON has
     * no close key, yields OPEN.
     */
    public MarketState getMarketState()
    {
        if (marketState != null)
        {
            return marketState;
        }

        if (this.close == 0)
        {
            marketState = MarketState.OPEN;
        }
        else
        {
            marketState = MarketState.CLOSED;
        }

        return marketState;
    }

    /**
     * Each constant carries a string value; getMarketState chooses between the two using close
     * alone.
     */
    public static enum MarketState {
        OPEN("1"),
        CLOSED("2");

        public final String value;

        private MarketState(String value)
        {
            this.value = value;
        }
    }
}
