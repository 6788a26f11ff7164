/*
 * Models one instrument record from an instrument search as a Gson-mapped bean. @SerializedName
 * binds each field to a JSON key, and Gson fills the fields reflectively after creating the object
 * through the no-arg constructor. The class does no validation or derivation: apart from
 * getTradeStatusAsEnum, each getter returns one field unchanged and each setter overwrites one
 * field. getTradeStatusAsEnum maps the stored integer trade status onto a TradeStatus constant.
 * The fields are independent, so setting one never updates another, even where two names look
 * related.
 */
package org.ixraro.jstock.trading.search_instrument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ixraro.jstock.trading.type.TradeStatus;

public class SearchInstrumentResponse {

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("chaikinPgr")
    private String chaikinPgr;
    /**
     * Primitive fields like this double keep their Java default (0.0 here, 0 for ints, false for
     * booleans) when the key is absent or its JSON value is null. A zero read back therefore
     * cannot be told apart from a missing value.
     */
    @Expose
    @SerializedName("close")
    private double close;
    @Expose
    @SerializedName("currencyID")
    private String currencyID;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("exchangeID")
    private String exchangeID;
    @Expose
    @SerializedName("frkPreferedInventory")
    private double frkPreferedInventory;
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    /**
     * For int fields such as this one, Gson throws a JsonSyntaxException when the JSON number has
     * a fractional part. For example, 2.5 for this key fails the whole parse rather than being
     * truncated.
     */
    @Expose
    @SerializedName("instrumentTypeID")
    private int instrumentTypeID;
    @Expose
    @SerializedName("lastTrade")
    private double lastTrade;
    /**
     * limitStatus and marketState stay raw integers; unlike tradeStatus, nothing in this class
     * converts them to an enum.
     */
    @Expose
    @SerializedName("limitStatus")
    private int limitStatus;
    @Expose
    @SerializedName("marginCurrencyID")
    private String marginCurrencyID;
    @Expose
    @SerializedName("marketState")
    private int marketState;
    @Expose
    @SerializedName("minTic")
    private double minTic;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameLower")
    private String nameLower;
    @Expose
    @SerializedName("orderSizeMax")
    private double orderSizeMax;
    @Expose
    @SerializedName("orderSizeMin")
    private double orderSizeMin;
    @Expose
    @SerializedName("orderSizeStep")
    private double orderSizeStep;
    @Expose
    @SerializedName("pipMultiplier")
    private double pipMultiplier;
    @Expose
    @SerializedName("priorClose")
    private double priorClose;
    @Expose
    @SerializedName("rateAsk")
    private double rateAsk;
    @Expose
    @SerializedName("rateBid")
    private double rateBid;
    @Expose
    @SerializedName("rateHigh")
    private double rateHigh;
    @Expose
    @SerializedName("rateLow")
    private double rateLow;
    @Expose
    @SerializedName("rateOpen")
    private double rateOpen;
    /**
     * ratePrecision is an int while the surrounding rate fields are doubles, so the
     * fractional-number rule above applies to it and not to them.
     */
    @Expose
    @SerializedName("ratePrecision")
    private int ratePrecision;
    @Expose
    @SerializedName("rebateSpread")
    private double rebateSpread;
    @Expose
    @SerializedName("regTLongOveride")
    private double regTLongOveride;
    @Expose
    @SerializedName("regTShortOveride")
    private double regTShortOveride;
    @Expose
    @SerializedName("reutersPrimaryRic")
    private String reutersPrimaryRic;
    @Expose
    @SerializedName("sector")
    private String sector;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    /**
     * tags starts null, and Gson replaces it only when the key is present. getTags can therefore
     * return null, while a JSON empty array yields an empty list.
     */
    @Expose
    @SerializedName("tags")
    private List<String> tags = null;
    /**
     * Stored as the raw integer sent in the JSON; getTradeStatusAsEnum does the lookup against
     * TradeStatus on each call.
     */
    @Expose
    @SerializedName("tradeStatus")
    private int tradeStatus;
    @Expose
    @SerializedName("tradingHours")
    private String tradingHours;
    /**
     * The field is named tPlus, but its accessors are getTPlus and setTPlus.
     */
    @Expose
    @SerializedName("tPlus")
    private double tPlus;
    @Expose
    @SerializedName("uom")
    private String uom;
    @Expose
    @SerializedName("urlImage")
    private String urlImage;
    @Expose
    @SerializedName("urlInvestor")
    private String urlInvestor;
    @Expose
    @SerializedName("basketPricingEligible")
    private boolean basketPricingEligible;
    @Expose
    @SerializedName("exchangeNickelSpread")
    private boolean exchangeNickelSpread;
    /**
     * isLongOnly and longOnly are two separate fields bound to two distinct JSON keys. A payload
     * may carry one, both or neither, and this class never reconciles them.
     */
    @Expose
    @SerializedName("isLongOnly")
    private boolean isLongOnly;
    @Expose
    @SerializedName("longOnly")
    private boolean longOnly;

    /**
     * Gson uses this constructor to instantiate the object, so every field starts at its default
     * (null, 0, 0.0 or false) until the matching JSON key is applied.
     */
    public SearchInstrumentResponse() {
    }

    /**
     * The parameter order differs from the field declaration order, and many neighbouring
     * parameters share a type (double or String). Swapping two of them still compiles, so callers
     * must match arguments by name, not by position. The tags list is stored as the passed
     * reference, so later changes the caller makes to that list show through getTags.
     */
    public SearchInstrumentResponse(String instrumentID, String name, String category, String currencyID, String description, String exchangeID, int limitStatus, int instrumentTypeID, boolean isLongOnly, String marginCurrencyID, double orderSizeMax, double orderSizeMin, double orderSizeStep, double rateAsk, double rateBid, double rateHigh, double rateLow, double rateOpen, int ratePrecision, String symbol, List<String> tags, int tradeStatus, String tradingHours, double tPlus, String uom, String urlImage, String urlInvestor, String chaikinPgr, double priorClose, double close, double lastTrade, String nameLower, int marketState, double minTic, double pipMultiplier, double rebateSpread, double regTLongOveride, double regTShortOveride, boolean basketPricingEligible, double frkPreferedInventory, boolean exchangeNickelSpread, String reutersPrimaryRic, boolean longOnly, String sector) {
        this.instrumentID = instrumentID;
        this.name = name;
        this.category = category;
        this.currencyID = currencyID;
        this.description = description;
        this.exchangeID = exchangeID;
        this.limitStatus = limitStatus;
        this.instrumentTypeID = instrumentTypeID;
        this.isLongOnly = isLongOnly;
        this.marginCurrencyID = marginCurrencyID;
        this.orderSizeMax = orderSizeMax;
        this.orderSizeMin = orderSizeMin;
        this.orderSizeStep = orderSizeStep;
        this.rateAsk = rateAsk;
        this.rateBid = rateBid;
        this.rateHigh = rateHigh;
        this.rateLow = rateLow;
        this.rateOpen = rateOpen;
        this.ratePrecision = ratePrecision;
        this.symbol = symbol;
        this.tags = tags;
        this.tradeStatus = tradeStatus;
        this.tradingHours = tradingHours;
        this.tPlus = tPlus;
        this.uom = uom;
        this.urlImage = urlImage;
        this.urlInvestor = urlInvestor;
        this.chaikinPgr = chaikinPgr;
        this.priorClose = priorClose;
        this.close = close;
        this.lastTrade = lastTrade;
        this.nameLower = nameLower;
        this.marketState = marketState;
        this.minTic = minTic;
        this.pipMultiplier = pipMultiplier;
        this.rebateSpread = rebateSpread;
        this.regTLongOveride = regTLongOveride;
        this.regTShortOveride = regTShortOveride;
        this.basketPricingEligible = basketPricingEligible;
        this.frkPreferedInventory = frkPreferedInventory;
        this.exchangeNickelSpread = exchangeNickelSpread;
        this.reutersPrimaryRic = reutersPrimaryRic;
        this.longOnly = longOnly;
        this.sector = sector;
    }

    public String getCategory() {
        return category;
    }

    public String getChaikinPgr() {
        return chaikinPgr;
    }

    public double getClose() {
        return close;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public String getDescription() {
        return description;
    }

    public String getExchangeID() {
        return exchangeID;
    }

    public double getFrkPreferedInventory() {
        return frkPreferedInventory;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public int getInstrumentTypeID() {
        return instrumentTypeID;
    }

    public double getLastTrade() {
        return lastTrade;
    }

    public int getLimitStatus() {
        return limitStatus;
    }

    public String getMarginCurrencyID() {
        return marginCurrencyID;
    }

    public int getMarketState() {
        return marketState;
    }

    public double getMinTic() {
        return minTic;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored nameLower field as received; it is not computed from name. Because
     * setName leaves it unchanged, the two can disagree after a setter call.
     */
    public String getNameLower() {
        return nameLower;
    }

    public double getOrderSizeMax() {
        return orderSizeMax;
    }

    public double getOrderSizeMin() {
        return orderSizeMin;
    }

    public double getOrderSizeStep() {
        return orderSizeStep;
    }

    public double getPipMultiplier() {
        return pipMultiplier;
    }

    public double getPriorClose() {
        return priorClose;
    }

    public double getRateAsk() {
        return rateAsk;
    }

    public double getRateBid() {
        return rateBid;
    }

    public double getRateHigh() {
        return rateHigh;
    }

    public double getRateLow() {
        return rateLow;
    }

    public double getRateOpen() {
        return rateOpen;
    }

    public int getRatePrecision() {
        return ratePrecision;
    }

    public double getRebateSpread() {
        return rebateSpread;
    }

    public double getRegTLongOveride() {
        return regTLongOveride;
    }

    public double getRegTShortOveride() {
        return regTShortOveride;
    }

    public String getReutersPrimaryRic() {
        return reutersPrimaryRic;
    }

    public String getSector() {
        return sector;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getTPlus() {
        return tPlus;
    }

    /**
     * Returns the field's own list reference, or null. Adding to or removing from the result
     * changes this object's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    /**
     * Scans TradeStatus.values() in declaration order and returns the first constant whose
     * valueAsInt equals tradeStatus. For example, a stored 0 left by a missing key yields
     * whichever constant has valueAsInt 0, or null if none does. values() allocates a fresh array
     * on each call, so frequent callers pay for that copy every time.
     */
    public TradeStatus getTradeStatusAsEnum() {
        for (TradeStatus value : TradeStatus.values()) {
            if (value.valueAsInt == tradeStatus) {
                return value;
            }
        }
        // Reached when no constant matches the stored integer. Callers must check for null before
        // using the result, since a switch on a null enum throws NullPointerException.
        return null;
    }

    public String getTradingHours() {
        return tradingHours;
    }

    public String getUom() {
        return uom;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlInvestor() {
        return urlInvestor;
    }

    public boolean isBasketPricingEligible() {
        return basketPricingEligible;
    }

    public boolean isExchangeNickelSpread() {
        return exchangeNickelSpread;
    }

    /**
     * Reads the isLongOnly field, while isLongOnly() below reads the longOnly field. A getter
     * whose name matches a field is not necessarily the one that reads it.
     */
    public boolean isIsLongOnly() {
        return isLongOnly;
    }

    /**
     * Returns the longOnly field, which Gson fills from the JSON key "longOnly", not "isLongOnly".
     */
    public boolean isLongOnly() {
        return longOnly;
    }

    public void setBasketPricingEligible(boolean basketPricingEligible) {
        this.basketPricingEligible = basketPricingEligible;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChaikinPgr(String chaikinPgr) {
        this.chaikinPgr = chaikinPgr;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }

    public void setExchangeNickelSpread(boolean exchangeNickelSpread) {
        this.exchangeNickelSpread = exchangeNickelSpread;
    }

    public void setFrkPreferedInventory(double frkPreferedInventory) {
        this.frkPreferedInventory = frkPreferedInventory;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setInstrumentTypeID(int instrumentTypeID) {
        this.instrumentTypeID = instrumentTypeID;
    }

    /**
     * Writes only the isLongOnly field; longOnly keeps its own value.
     */
    public void setIsLongOnly(boolean isLongOnly) {
        this.isLongOnly = isLongOnly;
    }

    public void setLastTrade(double lastTrade) {
        this.lastTrade = lastTrade;
    }

    public void setLimitStatus(int limitStatus) {
        this.limitStatus = limitStatus;
    }

    /**
     * Writes only the longOnly field; isLongOnly and isIsLongOnly are unaffected.
     */
    public void setLongOnly(boolean longOnly) {
        this.longOnly = longOnly;
    }

    public void setMarginCurrencyID(String marginCurrencyID) {
        this.marginCurrencyID = marginCurrencyID;
    }

    public void setMarketState(int marketState) {
        this.marketState = marketState;
    }

    public void setMinTic(double minTic) {
        this.minTic = minTic;
    }

    /**
     * Replaces name only; nameLower is left as it was.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets nameLower independently; nothing checks that it matches name.
     */
    public void setNameLower(String nameLower) {
        this.nameLower = nameLower;
    }

    public void setOrderSizeMax(double orderSizeMax) {
        this.orderSizeMax = orderSizeMax;
    }

    public void setOrderSizeMin(double orderSizeMin) {
        this.orderSizeMin = orderSizeMin;
    }

    public void setOrderSizeStep(double orderSizeStep) {
        this.orderSizeStep = orderSizeStep;
    }

    public void setPipMultiplier(double pipMultiplier) {
        this.pipMultiplier = pipMultiplier;
    }

    public void setPriorClose(double priorClose) {
        this.priorClose = priorClose;
    }

    public void setRateAsk(double rateAsk) {
        this.rateAsk = rateAsk;
    }

    public void setRateBid(double rateBid) {
        this.rateBid = rateBid;
    }

    public void setRateHigh(double rateHigh) {
        this.rateHigh = rateHigh;
    }

    public void setRateLow(double rateLow) {
        this.rateLow = rateLow;
    }

    public void setRateOpen(double rateOpen) {
        this.rateOpen = rateOpen;
    }

    public void setRatePrecision(int ratePrecision) {
        this.ratePrecision = ratePrecision;
    }

    public void setRebateSpread(double rebateSpread) {
        this.rebateSpread = rebateSpread;
    }

    public void setRegTLongOveride(double regTLongOveride) {
        this.regTLongOveride = regTLongOveride;
    }

    public void setRegTShortOveride(double regTShortOveride) {
        this.regTShortOveride = regTShortOveride;
    }

    public void setReutersPrimaryRic(String reutersPrimaryRic) {
        this.reutersPrimaryRic = reutersPrimaryRic;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTPlus(double tPlus) {
        this.tPlus = tPlus;
    }

    /**
     * Stores the given reference as is, including null, which getTags will then return.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Accepts any integer without checking it against TradeStatus. The next getTradeStatusAsEnum
     * call reflects the new value, or returns null if no constant has it.
     */
    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradingHours(String tradingHours) {
        this.tradingHours = tradingHours;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    /**
     * Stores the string as given; no format check is made on it.
     */
    public void setUrlInvestor(String urlInvestor) {
        this.urlInvestor = urlInvestor;
    }

}
