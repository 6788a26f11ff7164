package org.ixraro.jstock.trading.create_market_order_by_qty;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a market order by quantity. It carries the same fields as the amount reply plus
 * leavesQty. It does not implement Parcelable, so it cannot be written to a Parcel as it stands.
 */
public class CreateMarketOrderByQtyResponse {
    @Expose
    @SerializedName("orderID")
    private String orderID;
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    /**
     * Primitive, so an absent value stays 0.0. Nothing here distinguishes "no quantity left" from
     * "not set".
     */
    @Expose
    @SerializedName("leavesQty")
    private double leavesQty;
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
     * Also primitive. An unset limit price and a zero price both read as 0.0.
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
     * Leaves every string null and both doubles at 0.0 until a setter or direct assignment fills
     * them.
     */
    public CreateMarketOrderByQtyResponse() {}
    
    /**
     * 
     * @param orderID The orderID
     * @param instrumentID The instrumentID
     * @param leavesQty The leavesQty
     * @param orderNo The orderNo
     * @param ordType The ordType
     * @param side The side
     * @param limitPrice The limitPrice
     * @param timeInForce The timeInForce
     * @param expireTimestamp The expireTimestamp
     * @param commissionDesc The commissionDesc
     * @param statusPath The statusPath
     */
    public CreateMarketOrderByQtyResponse(String orderID, String instrumentID, double leavesQty, String orderNo, String ordType, String side, double limitPrice, String timeInForce, String expireTimestamp, String commissionDesc, String statusPath) {
        // Assigns all eleven fields as passed, without checks. Note that leavesQty is the third
        // argument, between instrumentID and orderNo.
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
     * @return The leavesQty
     */
    public double getLeavesQty() {
        return leavesQty;
    }

    /**
     * 
     * @param leavesQty The leavesQty
     */
    public void setLeavesQty(double leavesQty) {
        this.leavesQty = leavesQty;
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
