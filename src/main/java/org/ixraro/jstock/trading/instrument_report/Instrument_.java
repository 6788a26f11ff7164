/*
 * Carries the nested instrument object of an instrument-report entry. Gson creates it with the
 * no-argument constructor and writes each field from the JSON key named in its @SerializedName.
 * The getters and setters only read and write those fields, with no checks or conversion.
 * Identifiers, currencies and text are strings, while statuses and types stay as raw ints that
 * this class never interprets.
 */
package org.ixraro.jstock.trading.instrument_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flat record of one instrument's identifiers, order limits and prices. Every field carries @Expose
 * plus a @SerializedName string spelling the field's own name; a new field should follow the same pair. With
 * the no-argument constructor, strings start null and numbers start at 0.
 */
public class Instrument_ {
    @Expose
    @SerializedName("currencyID")
    private String currencyID;

    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;

    /**
     * limitStatus, instrumentTypeID, tradeStatus and marketState are raw int codes; nothing here
     * checks their range or maps them to names, so any value the reply carries is kept as is.
     */
    @Expose
    @SerializedName("limitStatus")
    private int limitStatus;

    @Expose
    @SerializedName("instrumentTypeID")
    private int instrumentTypeID;

    @Expose
    @SerializedName("marginCurrencyID")
    private String marginCurrencyID;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The three order-size values are independent doubles; nothing enforces orderSizeMin <=
     * orderSizeMax or a positive step, so a reply with orderSizeStep 0 reaches callers unchanged.
     */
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
    @SerializedName("symbol")
    private String symbol;

    @Expose
    @SerializedName("tradeStatus")
    private int tradeStatus;

    @Expose
    @SerializedName("urlInvestor")
    private String urlInvestor;

    /**
     * When the key is absent, priorClose stays 0.0, and that cannot be told apart from a real
     * close of 0, so callers that treat 0 specially must decide which case they mean.
     */
    @Expose
    @SerializedName("priorClose")
    private double priorClose;

    @Expose
    @SerializedName("marketState")
    private int marketState;

    /**
     * minTic, pipMultiplier and rebateSpread are stored as received, with no rounding or sign
     * check.
     */
    @Expose
    @SerializedName("minTic")
    private double minTic;

    @Expose
    @SerializedName("pipMultiplier")
    private double pipMultiplier;

    @Expose
    @SerializedName("rebateSpread")
    private double rebateSpread;

    public Instrument_() {
    }

    /**
     * Arguments are positional in field-declaration order, not the alphabetical order of the
     * accessors. Seven of the seventeen are doubles, and runs such as orderSizeMax, orderSizeMin,
     * orderSizeStep share a type, so a swap compiles silently: passing (..., 1000, 1, 0.5, ...)
     * sets max 1000, min 1, step 0.5, and writing 1, 1000 instead reverses the limits.
     */
    public Instrument_(String currencyID, String instrumentID, int limitStatus, int instrumentTypeID, String marginCurrencyID, String name, double orderSizeMax, double orderSizeMin, double orderSizeStep, String symbol, int tradeStatus, String urlInvestor, double priorClose, int marketState, double minTic, double pipMultiplier, double rebateSpread) {
        this.currencyID = currencyID;
        this.instrumentID = instrumentID;
        this.limitStatus = limitStatus;
        this.instrumentTypeID = instrumentTypeID;
        this.marginCurrencyID = marginCurrencyID;
        this.name = name;
        this.orderSizeMax = orderSizeMax;
        this.orderSizeMin = orderSizeMin;
        this.orderSizeStep = orderSizeStep;
        this.symbol = symbol;
        this.tradeStatus = tradeStatus;
        this.urlInvestor = urlInvestor;
        this.priorClose = priorClose;
        this.marketState = marketState;
        this.minTic = minTic;
        this.pipMultiplier = pipMultiplier;
        this.rebateSpread = rebateSpread;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public int getInstrumentTypeID() {
        return instrumentTypeID;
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

    public double getRebateSpread() {
        return rebateSpread;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public String getUrlInvestor() {
        return urlInvestor;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setInstrumentTypeID(int instrumentTypeID) {
        this.instrumentTypeID = instrumentTypeID;
    }

    public void setLimitStatus(int limitStatus) {
        this.limitStatus = limitStatus;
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

    public void setRebateSpread(double rebateSpread) {
        this.rebateSpread = rebateSpread;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setUrlInvestor(String urlInvestor) {
        this.urlInvestor = urlInvestor;
    }
}
