/*
 * Holds the reply to a stop-order request as Gson maps it from JSON, with each private field bound
 * to the key named in its @SerializedName. Gson sets the fields directly, so the setters and the
 * full constructor matter only to Java code that builds an instance by hand. The constructor takes
 * its arguments in the same order as the fields are declared.
 */
package org.ixraro.jstock.trading.create_stop_order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateStopOrderResponse {

    public CreateStopOrderResponse() {

    }

    /**
     * Arguments are positional, with several adjacent strings (orderNo, ordType, side), so
     * swapping two of them compiles without complaint and stores each value in the wrong field.
     */
    public CreateStopOrderResponse(String orderID, String instrumentID, double leavesQty, String orderNo, String ordType, String side, double limitPrice, String commissionDesc, String statusPath) {
        this.orderID = orderID;
        this.instrumentID = instrumentID;
        this.leavesQty = leavesQty;
        this.orderNo = orderNo;
        this.ordType = ordType;
        this.side = side;
        this.limitPrice = limitPrice;
        this.commissionDesc = commissionDesc;
        this.statusPath = statusPath;
    }

    public String getCommissionDesc() {
        return commissionDesc;
    }

    public void setCommissionDesc(String commissionDesc) {
        this.commissionDesc = commissionDesc;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public double getLeavesQty() {
        return leavesQty;
    }

    public void setLeavesQty(double leavesQty) {
        this.leavesQty = leavesQty;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public String getOrdType() {
        return ordType;
    }

    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getStatusPath() {
        return statusPath;
    }

    public void setStatusPath(String statusPath) {
        this.statusPath = statusPath;
    }
    @Expose
    @SerializedName(value = "orderID")
    private String orderID;
    @Expose
    @SerializedName(value = "instrumentID")
    private String instrumentID;
    /**
     * Any key missing from the JSON leaves its field at the Java default, so leavesQty and
     * limitPrice read 0.0 and the strings read null. A 0.0 here cannot be told apart from an
     * absent value.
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
    @Expose
    @SerializedName(value = "limitPrice")
    private double limitPrice;
    @Expose
    @SerializedName(value = "commissionDesc")
    private String commissionDesc;
    @Expose
    @SerializedName(value = "statusPath")
    private String statusPath;
}
