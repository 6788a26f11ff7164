/*
 * Holds the server's reply to a limit order request: the order's identifiers, remaining quantity,
 * type, side, price, time in force, expiry, commission text and a status path. Gson fills it from
 * JSON by the keys given in @SerializedName. Unlike the request class it is not Parcelable, so it
 * cannot be written to a Parcel as it stands.
 */
package org.ixraro.jstock.trading.create_limit_order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Class representing a response after a limit order request to server.</p>
 * 
 */
public class CreateLimitOrderResponse {

    /**
     * Takes the eleven values in the same order as the field declarations below. Gson uses the
     * no-argument constructor instead, so any key missing from the JSON leaves its field null or
     * 0.0.
     */
    public CreateLimitOrderResponse(String orderID, String instrumentID, double leavesQty, String orderNo, String ordType, String side, double limitPrice, String timeInForce, String expireTimestamp, String commissionDesc, String statusPath) {
        this.orderID = orderID;
        this.instrumentID = instrumentID;
        this.leavesQty = leavesQty;
        this.orderNo = orderNo;
        this.ordType = ordType;
        this.side = side;
        this.limitPrice = limitPrice;
        this.timeInForce = timeInForce;
        this.expireTimestamp = expireTimestamp;
        this.commissionDesc = commissionDesc;
        this.statusPath = statusPath;
    }

    public CreateLimitOrderResponse() {}

    @Expose
    @SerializedName(value = "orderID")
    private String orderID;

    @Expose
    @SerializedName(value = "instrumentID")
    private String instrumentID;

    /**
     * Because this is a primitive double, a reply with no leavesQty key leaves 0.0 here, which
     * cannot be told apart from a reply that says 0.
     */
    @Expose
    @SerializedName(value = "leavesQty")
    private double leavesQty;

    @Expose
    @SerializedName(value = "orderNo")
    private String orderNo;

    @Expose
    @SerializedName(value = "ordType")
    private String ordType;

    @Expose
    @SerializedName(value = "side")
    private String side;

    /**
     * As with leavesQty, a missing key leaves 0.0, and the price is a double rather than an exact
     * decimal.
     */
    @Expose
    @SerializedName(value = "limitPrice")
    private double limitPrice;

    @Expose
    @SerializedName(value = "timeInForce")
    private String timeInForce;

    /**
     * Kept as the raw text the server sends, since nothing in this class parses it into a date or
     * time.
     */
    @Expose
    @SerializedName(value = "expireTimestamp")
    private String expireTimestamp;

    @Expose
    @SerializedName(value = "commissionDesc")
    private String commissionDesc;

    /**
     * Also held as plain text, which this class neither builds nor follows.
     */
    @Expose
    @SerializedName(value = "statusPath")
    private String statusPath;

    public String getCommissionDesc() {
      return commissionDesc;
    }

    public String getExpireTimestamp() {
      return expireTimestamp;
    }

    public String getInstrumentID() {
      return instrumentID;
    }

    public double getLeavesQty() {
      return leavesQty;
    }

    public double getLimitPrice() {
      return limitPrice;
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

    public String getSide() {
      return side;
    }

    public String getStatusPath() {
      return statusPath;
    }

    public String getTimeInForce() {
      return timeInForce;
    }

    public void setCommissionDesc(String commissionDesc) {
      this.commissionDesc = commissionDesc;
    }

    public void setExpireTimestamp(String expireTimestamp) {
      this.expireTimestamp = expireTimestamp;
    }

    public void setInstrumentID(String instrumentID) {
      this.instrumentID = instrumentID;
    }

    public void setLeavesQty(double leavesQty) {
      this.leavesQty = leavesQty;
    }

    public void setLimitPrice(double limitPrice) {
      this.limitPrice = limitPrice;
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

    public void setSide(String side) {
      this.side = side;
    }

    public void setStatusPath(String statusPath) {
      this.statusPath = statusPath;
    }

    public void setTimeInForce(String timeInForce) {
      this.timeInForce = timeInForce;
    }
}
