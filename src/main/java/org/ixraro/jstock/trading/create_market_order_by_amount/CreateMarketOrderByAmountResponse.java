package org.ixraro.jstock.trading.create_market_order_by_amount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a market order by amount. Unlike the request it does not implement Parcelable, so it
 * cannot be written to a Parcel as it stands.
 */
public class CreateMarketOrderByAmountResponse {
    @Expose
    @SerializedName("orderID")
    private String orderID;
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    @Expose
    @SerializedName("orderNo")
    private String orderNo;
    @Expose
    @SerializedName("ordType")
    private String ordType;
    @Expose
    @SerializedName("side")
    private String side;
    /**
     * Primitive, so a reply that leaves this value unset keeps 0.0, which cannot be told apart
     * from an explicit zero.
     */
    @Expose
    @SerializedName("limitPrice")
    private double limitPrice;
    @Expose
    @SerializedName("timeInForce")
    private String timeInForce;
    /**
     * Kept as a raw string; this class does no parsing or time zone handling.
     */
    @Expose
    @SerializedName("expireTimestamp")
    private String expireTimestamp;
    @Expose
    @SerializedName("commissionDesc")
    private String commissionDesc;
    /**
     * Stored exactly as given; nothing here checks or builds this value.
     */
    @Expose
    @SerializedName("statusPath")
    private String statusPath;
    
    
    /**
     * Leaves every string null and limitPrice at 0.0 until a setter or direct assignment fills
     * them.
     */
    public CreateMarketOrderByAmountResponse() {}
    
    /**
     * 
     * @param orderID The orderID
     * @param instrumentID The instrumentID
     * @param orderNo The orderNo
     * @param ordType The ordType
     * @param side The side
     * @param limitPrice The limitPrice
     * @param timeInForce The timeInForce
     * @param expireTimestamp The expireTimestamp
     * @param commissionDesc The commissionDesc
     * @param statusPath The statusPath
     */
    public CreateMarketOrderByAmountResponse(String orderID, String instrumentID, String orderNo, String ordType, String side, double limitPrice, String timeInForce, String expireTimestamp, String commissionDesc, String statusPath) {
        // Assigns all fields as passed, without checks; null strings are kept as null.
        this.orderID = orderID;
        this.instrumentID = instrumentID;
        this.orderNo = orderNo;
        this.ordType = ordType;
        this.side = side;
        this.limitPrice = limitPrice;
        this.timeInForce = timeInForce;
        this.expireTimestamp = expireTimestamp;
        this.commissionDesc = commissionDesc;
        this.statusPath = statusPath;
    }

    /**
     * 
     * @return The orderID
     */
    public String getOrderID() {
        return orderID;
    }

    /**
     * 
     * @param orderID The orderID
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * 
     * @return The instrumentID
     */
    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * 
     * @param instrumentID The instrumentID
     */
    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    /**
     * 
     * @return The orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 
     * @param orderNo The orderNo
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 
     * @return The ordType
     */
    public String getOrdType() {
        return ordType;
    }

    /**
     * 
     * @param ordType The ordType
     */
    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    /**
     * 
     * @return The side
     */
    public String getSide() {
        return side;
    }

    /**
     * 
     * @param side The side
     */
    public void setSide(String side) {
        this.side = side;
    }

    /**
     * 
     * @return The limitPrice
     */
    public double getLimitPrice() {
        return limitPrice;
    }

    /**
     * 
     * @param limitPrice The limitPrice
     */
    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    /**
     * 
     * @return The timeInForce
     */
    public String getTimeInForce() {
        return timeInForce;
    }

    /**
     * 
     * @param timeInForce The timeInForce
     */
    public void setTimeInForce(String timeInForce) {
        this.timeInForce = timeInForce;
    }

    /**
     * 
     * @return The expireTimestamp
     */
    public String getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * 
     * @param expireTimestamp The expireTimestamp
     */
    public void setExpireTimestamp(String expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    /**
     * 
     * @return The commissionDesc
     */
    public String getCommissionDesc() {
        return commissionDesc;
    }

    /**
     * 
     * @param commissionDesc The commissionDesc
     */
    public void setCommissionDesc(String commissionDesc) {
        this.commissionDesc = commissionDesc;
    }

    /**
     * 
     * @return The statusPath
     */
    public String getStatusPath() {
        return statusPath;
    }

    /**
     * 
     * @param statusPath The statusPath
     */
    public void setStatusPath(String statusPath) {
        this.statusPath = statusPath;
    }
    
}
