/*
 * Describes one resting order in the position and resting-order report, as Gson maps it from the
 * JSON keys in the annotations, with the traded instrument held as a nested Instrument object. It
 * is a plain mutable holder in which no field is derived from another. Status, type, side and time
 * in force stay raw strings with no enum mapping, unlike in Transaction. It is neither Parcelable
 * nor Serializable, so it cannot be put into an Intent or Bundle as it is.
 */
package org.ixraro.jstock.trading.position_resting_order_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

    @Expose
    @SerializedName("orderID")
    private String orderID;
    @Expose
    @SerializedName("orderNo")
    private String orderNo;
    /**
     * Quantities, prices and amounts are primitive doubles, so a key that is missing or null in
     * the JSON leaves 0.0. A zero limitPrice or autoStop may therefore mean the value was not sent
     * rather than that it was zero.
     */
    @Expose
    @SerializedName("cumQty")
    private double cumQty;
    /**
     * Kept as the server's text, and no date parsing happens in this class.
     */
    @Expose
    @SerializedName("createdWhen")
    private String createdWhen;
    @Expose
    @SerializedName("grossTradeAmt")
    private double grossTradeAmt;
    @Expose
    @SerializedName("lastPx")
    private double lastPx;
    @Expose
    @SerializedName("lastQty")
    private double lastQty;
    @Expose
    @SerializedName("leavesQty")
    private double leavesQty;
    @Expose
    @SerializedName("orderQty")
    private double orderQty;
    /**
     * These are raw strings as received, and Order offers no AsEnum lookups, so callers that
     * compare them must match the server text exactly.
     */
    @Expose
    @SerializedName("ordStatus")
    private String ordStatus;
    @Expose
    @SerializedName("ordType")
    private String ordType;
    /**
     * price and limitPrice are read from separate keys, and this class never chooses one over the
     * other.
     */
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("side")
    private String side;
    @Expose
    @SerializedName("autoStop")
    private double autoStop;
    @Expose
    @SerializedName("limitPrice")
    private double limitPrice;
    @Expose
    @SerializedName("timeInForce")
    private String timeInForce;
    @Expose
    @SerializedName("amountCash")
    private double amountCash;
    /**
     * Gson builds this nested object from the instrument JSON object. When that key is absent or
     * null the field stays null, so callers of getInstrument must check for null.
     */
    @Expose
    @SerializedName("instrument")
    private Instrument instrument;

    public Order() {
    }

    /**
     * Takes all eighteen fields in declaration order and stores the Instrument by reference, not
     * as a copy.
     */
    public Order(String orderID, String orderNo, double cumQty, String createdWhen, double grossTradeAmt, double lastPx, double lastQty, double leavesQty, double orderQty, String ordStatus, String ordType, double price, String side, double autoStop, double limitPrice, String timeInForce, double amountCash, Instrument instrument) {
        this.orderID = orderID;
        this.orderNo = orderNo;
        this.cumQty = cumQty;
        this.createdWhen = createdWhen;
        this.grossTradeAmt = grossTradeAmt;
        this.lastPx = lastPx;
        this.lastQty = lastQty;
        this.leavesQty = leavesQty;
        this.orderQty = orderQty;
        this.ordStatus = ordStatus;
        this.ordType = ordType;
        this.price = price;
        this.side = side;
        this.autoStop = autoStop;
        this.limitPrice = limitPrice;
        this.timeInForce = timeInForce;
        this.amountCash = amountCash;
        this.instrument = instrument;
    }

    public double getAmountCash() {
        return amountCash;
    }

    public double getAutoStop() {
        return autoStop;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public double getCumQty() {
        return cumQty;
    }

    public double getGrossTradeAmt() {
        return grossTradeAmt;
    }

    /**
     * Returns the shared Instrument reference, so setters called on it also change this order's
     * instrument.
     */
    public Instrument getInstrument() {
        return instrument;
    }

    public double getLastPx() {
        return lastPx;
    }

    public double getLastQty() {
        return lastQty;
    }

    public double getLeavesQty() {
        return leavesQty;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public String getOrdStatus() {
        return ordStatus;
    }

    public String getOrdType() {
        return ordType;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public double getPrice() {
        return price;
    }

    public String getSide() {
        return side;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public void setAmountCash(double amountCash) {
        this.amountCash = amountCash;
    }

    public void setAutoStop(double autoStop) {
        this.autoStop = autoStop;
    }

    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    public void setCumQty(double cumQty) {
        this.cumQty = cumQty;
    }

    public void setGrossTradeAmt(double grossTradeAmt) {
        this.grossTradeAmt = grossTradeAmt;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public void setLastQty(double lastQty) {
        this.lastQty = lastQty;
    }

    public void setLeavesQty(double leavesQty) {
        this.leavesQty = leavesQty;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setOrdStatus(String ordStatus) {
        this.ordStatus = ordStatus;
    }

    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setTimeInForce(String timeInForce) {
        this.timeInForce = timeInForce;
    }
}
