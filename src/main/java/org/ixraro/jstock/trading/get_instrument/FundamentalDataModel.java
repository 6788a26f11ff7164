/*
 * Carries one instrument's quote and fundamental figures as Gson reads them from JSON, with each
 * field bound to the key named in its SerializedName annotation. Prices and ratios are doubles,
 * and volume, market cap and share count are longs. timeLastUpdate, bookValuePerShare,
 * cashFlowPerShare, operatingIncome, pbRatio and roe stay as text for callers to interpret. The
 * class only stores values: getters and setters copy them without checks, rounding or conversion,
 * and nothing ties one field to another.
 */
package org.ixraro.jstock.trading.get_instrument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FundamentalDataModel {
 
    /**
     * Uses the same JSON key name, "instrumentID", as GetChartsResponse.
     */
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("companyName")
    private String companyName;
    /**
     * A primitive double. When the key is absent, Gson leaves the 0.0 from the no-args
     * constructor, so a zero price cannot be told apart from a missing one.
     */
    @Expose
    @SerializedName("openPrice")
    private double openPrice;
    /**
     * No relation between bidPrice and askPrice is enforced. Either can hold any value, including
     * a bid above the ask.
     */
    @Expose
    @SerializedName("bidPrice")
    private double bidPrice;
    @Expose
    @SerializedName("askPrice")
    private double askPrice;
    @Expose
    @SerializedName("lowPrice")
    private double lowPrice;
    @Expose
    @SerializedName("highPrice")
    private double highPrice;
    /**
     * The range bounds are stored as received. Nothing checks that fiftyTwoWeekLowPrice is not
     * above fiftyTwoWeekHighPrice, or that lowPrice and highPrice fall between them.
     */
    @Expose
    @SerializedName("fiftyTwoWeekLowPrice")
    private double fiftyTwoWeekLowPrice;
    @Expose
    @SerializedName("fiftyTwoWeekHighPrice")
    private double fiftyTwoWeekHighPrice;
    /**
     * A long rather than an int, so counts beyond the int range, such as 3000000000, fit. A
     * missing key leaves 0.
     */
    @Expose
    @SerializedName("cumulativeVolume")
    private long cumulativeVolume;
    /**
     * A whole number, so any fractional part of a market cap cannot be held here.
     */
    @Expose
    @SerializedName("marketCap")
    private long marketCap;
    /**
     * A missing key gives 0.0, never null. The ratio is stored as received and is not derived from
     * earningsPerShare or any price.
     */
    @Expose
    @SerializedName("peRatio")
    private double peRatio;
    @Expose
    @SerializedName("dividendYield")
    private double dividendYield;
    @Expose
    @SerializedName("earningsPerShare")
    private double earningsPerShare;
    @Expose
    @SerializedName("dividend")
    private double dividend;
    @Expose
    @SerializedName("sharesOutstanding")
    private long sharesOutstanding;
    /**
     * Kept as the raw JSON string. No date parsing happens in this class, unlike the bar
     * timestamps in GetChartsResponse.
     */
    @Expose
    @SerializedName("timeLastUpdate")
    private String timeLastUpdate;
    /**
     * Text, unlike the double fields above. A missing key leaves null rather than 0, so a caller
     * that wants a number must null-check, parse and handle failure.
     */
    @Expose
    @SerializedName("bookValuePerShare")
    private String bookValuePerShare;
    @Expose
    @SerializedName("cashFlowPerShare")
    private String cashFlowPerShare;
    /**
     * operatingIncome, pbRatio and roe are also text and follow the same null-then-parse rule as
     * bookValuePerShare.
     */
    @Expose
    @SerializedName("operatingIncome")
    private String operatingIncome;
    @Expose
    @SerializedName("pbRatio")
    private String pbRatio;
    @Expose
    @SerializedName("roe")
    private String roe;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FundamentalDataModel() {
    }

    /**
     * Takes all 23 fields positionally, in declaration order. Many neighbouring parameters share a
     * type (six doubles in a row, two longs, six trailing Strings), so swapped arguments still
     * compile and silently land in the wrong field.
     */
    public FundamentalDataModel(String instrumentID, String symbol, String companyName, double openPrice, double bidPrice, double askPrice, double lowPrice, double highPrice, double fiftyTwoWeekLowPrice, double fiftyTwoWeekHighPrice, long cumulativeVolume, long marketCap, double peRatio, double dividendYield, double earningsPerShare, double dividend, long sharesOutstanding, String timeLastUpdate, String bookValuePerShare, String cashFlowPerShare, String operatingIncome, String pbRatio, String roe) {
        this.instrumentID = instrumentID;
        this.symbol = symbol;
        this.companyName = companyName;
        this.openPrice = openPrice;
        this.bidPrice = bidPrice;
        this.askPrice = askPrice;
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
        this.fiftyTwoWeekLowPrice = fiftyTwoWeekLowPrice;
        this.fiftyTwoWeekHighPrice = fiftyTwoWeekHighPrice;
        this.cumulativeVolume = cumulativeVolume;
        this.marketCap = marketCap;
        this.peRatio = peRatio;
        this.dividendYield = dividendYield;
        this.earningsPerShare = earningsPerShare;
        this.dividend = dividend;
        this.sharesOutstanding = sharesOutstanding;
        this.timeLastUpdate = timeLastUpdate;
        this.bookValuePerShare = bookValuePerShare;
        this.cashFlowPerShare = cashFlowPerShare;
        this.operatingIncome = operatingIncome;
        this.pbRatio = pbRatio;
        this.roe = roe;
    }

    /**
     * 
     * @return
     *     The askPrice
     */
    public double getAskPrice() {
        // Returned as stored. 0.0 may mean the key was absent rather than a real price.
        return askPrice;
    }

    /**
     * 
     * @return
     *     The bidPrice
     */
    public double getBidPrice() {
        return bidPrice;
    }

    /**
     * 
     * @return
     *     The bookValuePerShare
     */
    public String getBookValuePerShare() {
        // May return null when the JSON lacked the key, since String fields get no numeric
        // default.
        return bookValuePerShare;
    }

    /**
     * 
     * @return
     *     The cashFlowPerShare
     */
    public String getCashFlowPerShare() {
        return cashFlowPerShare;
    }

    /**
     * 
     * @return
     *     The companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * 
     * @return
     *     The cumulativeVolume
     */
    public long getCumulativeVolume() {
        return cumulativeVolume;
    }

    /**
     * 
     * @return
     *     The dividend
     */
    public double getDividend() {
        return dividend;
    }

    /**
     * 
     * @return
     *     The dividendYield
     */
    public double getDividendYield() {
        // Returned as received. It is not recomputed from dividend and a price, so the two may
        // disagree.
        return dividendYield;
    }

    /**
     * 
     * @return
     *     The earningsPerShare
     */
    public double getEarningsPerShare() {
        return earningsPerShare;
    }

    /**
     * 
     * @return
     *     The fiftyTwoWeekHighPrice
     */
    public double getFiftyTwoWeekHighPrice() {
        // The class does not check this value against highPrice or fiftyTwoWeekLowPrice.
        return fiftyTwoWeekHighPrice;
    }

    /**
     * 
     * @return
     *     The fiftyTwoWeekLowPrice
     */
    public double getFiftyTwoWeekLowPrice() {
        return fiftyTwoWeekLowPrice;
    }

    /**
     * 
     * @return
     *     The highPrice
     */
    public double getHighPrice() {
        return highPrice;
    }

    /**
     * 
     * @return
     *     The instrumentID
     */
    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * 
     * @return
     *     The lowPrice
     */
    public double getLowPrice() {
        return lowPrice;
    }

    /**
     * 
     * @return
     *     The marketCap
     */
    public long getMarketCap() {
        // Not derived from sharesOutstanding and a price, so a caller comparing them may find they
        // disagree.
        return marketCap;
    }

    /**
     * 
     * @return
     *     The openPrice
     */
    public double getOpenPrice() {
        return openPrice;
    }

    /**
     * 
     * @return
     *     The operatingIncome
     */
    public String getOperatingIncome() {
        return operatingIncome;
    }

    /**
     * 
     * @return
     *     The pbRatio
     */
    public String getPbRatio() {
        return pbRatio;
    }

    /**
     * 
     * @return
     *     The peRatio
     */
    public double getPeRatio() {
        // Not computed from earningsPerShare and a price. The stored value is returned unchanged.
        return peRatio;
    }

    /**
     * 
     * @return
     *     The roe
     */
    public String getRoe() {
        // Text and possibly null. Any percentage or sign handling is left to the caller.
        return roe;
    }

    /**
     * 
     * @return
     *     The sharesOutstanding
     */
    public long getSharesOutstanding() {
        return sharesOutstanding;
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
     * @return
     *     The timeLastUpdate
     */
    public String getTimeLastUpdate() {
        return timeLastUpdate;
    }

    /**
     * 
     * @param askPrice
     *     The askPrice
     */
    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    /**
     * 
     * @param bidPrice
     *     The bidPrice
     */

    public void setBidPrice(double bidPrice) {
        // No check is made against askPrice, so bid and ask can be left inconsistent.
        this.bidPrice = bidPrice;
    }

    /**
     * 
     * @param bookValuePerShare
     *     The bookValuePerShare
     */
    public void setBookValuePerShare(String bookValuePerShare) {
        this.bookValuePerShare = bookValuePerShare;
    }

    /**
     * 
     * @param cashFlowPerShare
     *     The cashFlowPerShare
     */
    public void setCashFlowPerShare(String cashFlowPerShare) {
        this.cashFlowPerShare = cashFlowPerShare;
    }

    /**
     * 
     * @param companyName
     *     The companyName
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * 
     * @param cumulativeVolume
     *     The cumulativeVolume
     */
    public void setCumulativeVolume(long cumulativeVolume) {
        // Negative counts are stored unchanged, since there is no validation.
        this.cumulativeVolume = cumulativeVolume;
    }

    /**
     * 
     * @param dividend
     *     The dividend
     */
    public void setDividend(double dividend) {
        this.dividend = dividend;
    }

    /**
     * 
     * @param dividendYield
     *     The dividendYield
     */
    public void setDividendYield(double dividendYield) {
        this.dividendYield = dividendYield;
    }

    /**
     * 
     * @param earningsPerShare
     *     The earningsPerShare
     */
    public void setEarningsPerShare(double earningsPerShare) {
        this.earningsPerShare = earningsPerShare;
    }

    /**
     * 
     * @param fiftyTwoWeekHighPrice
     *     The fiftyTwoWeekHighPrice
     */
    public void setFiftyTwoWeekHighPrice(double fiftyTwoWeekHighPrice) {
        this.fiftyTwoWeekHighPrice = fiftyTwoWeekHighPrice;
    }

    /**
     * 
     * @param fiftyTwoWeekLowPrice
     *     The fiftyTwoWeekLowPrice
     */
    public void setFiftyTwoWeekLowPrice(double fiftyTwoWeekLowPrice) {
        // Setting this bound does not adjust fiftyTwoWeekHighPrice or check the order between the
        // two.
        this.fiftyTwoWeekLowPrice = fiftyTwoWeekLowPrice;
    }

    /**
     * 
     * @param highPrice
     *     The highPrice
     */
    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    /**
     * 
     * @param instrumentID
     *     The instrumentID
     */
    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    /**
     * 
     * @param lowPrice
     *     The lowPrice
     */
    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    /**
     * 
     * @param marketCap
     *     The marketCap
     */
    public void setMarketCap(long marketCap) {
        // Stored as given. sharesOutstanding and the prices are not updated to match.
        this.marketCap = marketCap;
    }

    /**
     * 
     * @param openPrice
     *     The openPrice
     */
    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * 
     * @param operatingIncome
     *     The operatingIncome
     */
    public void setOperatingIncome(String operatingIncome) {
        this.operatingIncome = operatingIncome;
    }

    /**
     * 
     * @param pbRatio
     *     The pbRatio
     */
    public void setPbRatio(String pbRatio) {
        this.pbRatio = pbRatio;
    }

    /**
     * 
     * @param peRatio
     *     The peRatio
     */
    public void setPeRatio(double peRatio) {
        // NaN, infinity and negative ratios are all stored unchanged.
        this.peRatio = peRatio;
    }

    /**
     * 
     * @param roe
     *     The roe
     */
    public void setRoe(String roe) {
        this.roe = roe;
    }

    /**
     * 
     * @param sharesOutstanding
     *     The sharesOutstanding
     */
    public void setSharesOutstanding(long sharesOutstanding) {
        // A long, so counts beyond the int range fit. marketCap is not recomputed when this
        // changes.
        this.sharesOutstanding = sharesOutstanding;
    }

    /**
     * 
     * @param symbol
     *     The symbol
     */
    public void setSymbol(String symbol) {
        // Changing symbol leaves instrumentID and companyName untouched. Keeping them consistent
        // is up to the caller.
        this.symbol = symbol;
    }

    /**
     * 
     * @param timeLastUpdate
     *     The timeLastUpdate
     */
    public void setTimeLastUpdate(String timeLastUpdate) {
        // Accepts any string, including null or text in another date layout, because the value is
        // never parsed here.
        this.timeLastUpdate = timeLastUpdate;
    }

}
