/*
 * Holds one instrument record that Gson reads from or writes to JSON, with each private field
 * bound to a fixed JSON key by its annotations. Gson fills and reads the fields directly by
 * reflection, so the getters and setters are only the Java-side access path and take no part in
 * the mapping. The all-arguments constructor builds the same record in code, and the setters let
 * callers change single values afterwards. No method checks, converts or derives anything: each
 * value is stored and returned exactly as given.
 */
package org.ixraro.jstock.trading.get_instrument;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mutable bean that overrides none of equals, hashCode or toString, so two instances holding
 * identical values are unequal under equals and print in the default Object form.
 */
public class GetInstrumentResponse {
    @Expose
    @SerializedName(value = "category")
    private String category;

    @Expose
    @SerializedName(value = "chaikinPgr")
    private String chaikinPgr;

    /**
     * Primitive fields such as this one keep their Java default of 0.0, 0 or false when the key is
     * missing from the JSON, so a zero read here cannot be told apart from an absent value.
     */
    @Expose
    @SerializedName(value = "close")
    private double close;

    @Expose
    @SerializedName(value = "currencyID")
    private String currencyID;

    @Expose
    @SerializedName(value = "description")
    private String description;

    @Expose
    @SerializedName(value = "exchangeID")
    private String exchangeID;

    @Expose
    @SerializedName(value = "frkPreferedInventory")
    private double frkPreferedInventory;

    /**
     * A nested object that Gson maps with that type's own field bindings. It stays null when the
     * key is absent, so callers must check before reading through it.
     */
    @Expose
    @SerializedName(value = "fundamentalDataModel")
    private FundamentalDataModel fundamentalDataModel;

    @Expose
    @SerializedName(value = "houseLongOveride")
    private double houseLongOveride;

    @Expose
    @SerializedName(value = "instrumentID")
    private String instrumentID;

    @Expose
    @SerializedName(value = "instrumentTypeID")
    private int instrumentTypeID;

    /**
     * Bound to the JSON key isLongOnly and held apart from the longOnly field further down. The
     * two are read, stored and exposed independently, and nothing keeps them in agreement.
     */
    @Expose
    @SerializedName(value = "isLongOnly")
    private boolean isLongOnly;

    @Expose
    @SerializedName(value = "lastTrade")
    private double lastTrade;

    @Expose
    @SerializedName(value = "limitStatus")
    private int limitStatus;

    @Expose
    @SerializedName(value = "marginCurrencyID")
    private String marginCurrencyID;
    
    @Expose
    @SerializedName(value = "marketState")
    private int marketState;

    @Expose
    @SerializedName(value = "minTic")
    private double minTic;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "orderSizeMax")
    private double orderSizeMax;

    @Expose
    @SerializedName(value = "orderSizeMin")
    private double orderSizeMin;

    @Expose
    @SerializedName(value = "orderSizeStep")
    private double orderSizeStep;

    @Expose
    @SerializedName(value = "pipMultiplier")
    private double pipMultiplier;

    @Expose
    @SerializedName(value = "priorClose")
    private double priorClose;

    @Expose
    @SerializedName(value = "ratePrecision")
    private int ratePrecision;

    @Expose
    @SerializedName(value = "rebateSpread")
    private double rebateSpread;

    @Expose
    @SerializedName(value = "regTLongOveride")
    private double regTLongOveride;

    @Expose
    @SerializedName(value = "regTShortOveride")
    private double regTShortOveride;

    @Expose
    @SerializedName(value = "reutersPrimaryRic")
    private String reutersPrimaryRic;

    @Expose
    @SerializedName(value = "sector")
    private String sector;

    @Expose
    @SerializedName(value = "symbol")
    private String symbol;

    /**
     * The JSON key is tPlus with a lower-case t, while the accessors are spelled getTPlus and
     * setTPlus; only the annotation decides the key.
     */
    @Expose
    @SerializedName(value = "tPlus")
    private double tPlus;

    @Expose
    @SerializedName(value = "tradeStatus")
    private int tradeStatus;

    @Expose
    @SerializedName(value = "tradingHours")
    private String tradingHours;

    @Expose
    @SerializedName(value = "underlyingID")
    private String underlyingID;

    @Expose
    @SerializedName(value = "uom")
    private String uom;

    @Expose
    @SerializedName(value = "urlImage")
    private String urlImage;

    /**
     * Starts as null and stays null if the JSON has no tags key, so iterating it needs a null
     * check. An empty JSON array yields an empty list instead.
     */
    @Expose
    @SerializedName(value = "tags")
    private List<String> tags = null;

    @Expose
    @SerializedName(value = "basketPricingEligible")
    private boolean basketPricingEligible;

    @Expose
    @SerializedName(value = "issueIsin")
    private String issueIsin;

    /**
     * A separate key from isLongOnly above. Its getter is isLongOnly(), which returns this field,
     * while the isLongOnly field is read through isIsLongOnly().
     */
    @Expose
    @SerializedName(value = "longOnly")
    private boolean longOnly;

    @Expose
    @SerializedName(value = "exchangeNickelSpread")
    private boolean exchangeNickelSpread;
 
    /**
     * Gson calls this no-argument constructor when one exists, so field initializers such as the
     * null for tags run before the JSON values are assigned. Removing it changes how Gson creates
     * instances.
     */
    public GetInstrumentResponse() {
    }
    
    /**
     * Takes one argument per field, in an order unlike the field declarations, and assigns each
     * argument unchanged. Arguments are matched by position only, so callers must follow this
     * parameter order.
     */
    public GetInstrumentResponse(
            String instrumentID,
            String name,
            String category,
            String currencyID,
            String description,
            String exchangeID,
            int limitStatus,
            int instrumentTypeID,
            boolean isLongOnly,
            String marginCurrencyID,
            double orderSizeMax,
            double orderSizeMin,
            double orderSizeStep,
            int ratePrecision,
            String symbol,
            List<String> tags,
            int tradeStatus,
            String tradingHours,
            double tPlus,
            String uom,
            String urlImage,
            String chaikinPgr,
            FundamentalDataModel fundamentalDataModel,
            String sector,
            double priorClose,
            double close,
            double lastTrade,
            String underlyingID,
            int marketState,
            double minTic,
            double pipMultiplier,
            double rebateSpread,
            double regTLongOveride,
            double regTShortOveride,
            double houseLongOveride,
            boolean basketPricingEligible,
            double frkPreferedInventory,
            boolean exchangeNickelSpread,
            String reutersPrimaryRic,
            String issueIsin,
            boolean longOnly
    ) {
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
        // orderSizeMax, orderSizeMin and orderSizeStep are adjacent double parameters, so passing
        // them in the wrong order still compiles. For example, a call meant as 100.0, 1.0 but
        // written as 1.0, 100.0 stores a maximum of 1.0 and a minimum of 100.0 with no error.
        this.orderSizeMax = orderSizeMax;
        this.orderSizeMin = orderSizeMin;
        this.orderSizeStep = orderSizeStep;        
        this.ratePrecision = ratePrecision;
        this.symbol = symbol;
        // The list is stored by reference, so later changes the caller makes to it also show up in
        // this object.
        this.tags = tags;
        this.tradeStatus = tradeStatus;
        this.tradingHours = tradingHours;
        this.tPlus = tPlus;
        this.uom = uom;
        this.urlImage = urlImage;
        this.chaikinPgr = chaikinPgr;
        this.fundamentalDataModel = fundamentalDataModel;
        this.sector = sector;
        // priorClose, close and lastTrade are also adjacent doubles and carry the same risk of a
        // silent swap.
        this.priorClose = priorClose;
        this.close = close;
        this.lastTrade = lastTrade;
        this.underlyingID = underlyingID;
        this.marketState = marketState;
        this.minTic = minTic;
        this.pipMultiplier = pipMultiplier;
        this.rebateSpread = rebateSpread;
        // regTLongOveride, regTShortOveride and houseLongOveride follow the same pattern of
        // adjacent doubles.
        this.regTLongOveride = regTLongOveride;
        this.regTShortOveride = regTShortOveride;
        this.houseLongOveride = houseLongOveride;
        this.basketPricingEligible = basketPricingEligible;
        this.frkPreferedInventory = frkPreferedInventory;
        this.exchangeNickelSpread = exchangeNickelSpread;
        this.reutersPrimaryRic = reutersPrimaryRic;
        this.issueIsin = issueIsin;
        this.longOnly = longOnly;
    }

    /**
     * Each getter returns the stored value as is, with no defaulting beyond what Java gives an
     * unset field.
     */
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

    /**
     * Returns the same nested instance held here, so changes made through the returned object
     * alter this record.
     */
    public FundamentalDataModel getFundamentalDataModel() {
        return fundamentalDataModel;
    }

    public double getHouseLongOveride() {
        return houseLongOveride;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public int getInstrumentTypeID() {
        return instrumentTypeID;
    }

    public String getIssueIsin() {
        return issueIsin;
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

    /**
     * Reads the field bound to the lower-case tPlus JSON key.
     */
    public double getTPlus() {
        return tPlus;
    }

    /**
     * Returns the stored list itself, or null when none was set, so a caller that modifies it also
     * modifies this record.
     */
    public List<String> getTags() {
        return tags;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public String getTradingHours() {
        return tradingHours;
    }

    public String getUnderlyingID() {
        return underlyingID;
    }

    public String getUom() {
        return uom;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isBasketPricingEligible() {
        return basketPricingEligible;
    }

    public boolean isExchangeNickelSpread() {
        return exchangeNickelSpread;
    }

    /**
     * Returns the field bound to the isLongOnly JSON key, not the one bound to longOnly.
     */
    public boolean isIsLongOnly() {
        return isLongOnly;
    }

    /**
     * Despite its name, this returns the field bound to the longOnly JSON key. The isLongOnly
     * field is reached only through isIsLongOnly().
     */
    public boolean isLongOnly() {
        return longOnly;
    }

    /**
     * Each setter overwrites one field without validation, so a negative order size or a null name
     * is accepted exactly as given.
     */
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

    public void setFundamentalDataModel(FundamentalDataModel fundamentalDataModel) {
        this.fundamentalDataModel = fundamentalDataModel;
    }

    public void setHouseLongOveride(double houseLongOveride) {
        this.houseLongOveride = houseLongOveride;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setInstrumentTypeID(int instrumentTypeID) {
        this.instrumentTypeID = instrumentTypeID;
    }

    /**
     * Changes only the field tied to the isLongOnly key; the longOnly field keeps its value.
     */
    public void setIsLongOnly(boolean isLongOnly) {
        this.isLongOnly = isLongOnly;
    }

    public void setIssueIsin(String issueIsin) {
        this.issueIsin = issueIsin;
    }

    public void setLastTrade(double lastTrade) {
        this.lastTrade = lastTrade;
    }

    public void setLimitStatus(int limitStatus) {
        this.limitStatus = limitStatus;
    }

    /**
     * Changes only the field tied to the longOnly key, independent of setIsLongOnly.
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

    public void setName(String name) {
        this.name = name;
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
     * Stores the given list by reference, and null is accepted, after which getTags returns null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradingHours(String tradingHours) {
        this.tradingHours = tradingHours;
    }

    public void setUnderlyingID(String underlyingID) {
        this.underlyingID = underlyingID;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    /**
     * Like every setter here, this changes only the in-memory value. The new value reaches JSON
     * only when the object is serialized again, and Gson by default leaves a null field out of its
     * output.
     */
    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
