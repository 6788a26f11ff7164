/*
 * Carries one transaction record mapped by Gson from JSON. It has the order fields of Order plus
 * updatedReason, commission and commissionDesc, but reads its identifier from the key "orderId"
 * where Order uses "orderID". Every field has @Expose, so all survive a Gson configured to keep
 * only exposed fields. Status, type and side are held as raw strings and converted on demand by
 * the AsEnum getters, which scan the enum constants and return null when none matches. The class
 * does no checks of its own, and its setters overwrite fields exactly as given.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.trading.type.OrderStatus;
import org.ixraro.jstock.trading.type.OrderType;
import org.ixraro.jstock.trading.type.Side;

public class Transaction {
    /**
     * Gson matches this key exactly, case included, so a payload carrying "orderID" instead would
     * leave this field null.
     */
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("orderNo")
    @Expose
    private String orderNo;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("cumQty")
    @Expose
    private double cumQty;
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;
    @SerializedName("orderType")
    @Expose
    private String orderType;
    @SerializedName("orderQty")
    @Expose
    private double orderQty;
    @SerializedName("limitPrice")
    @Expose
    private double limitPrice;
    @SerializedName("stopPrice")
    @Expose
    private double stopPrice;
    @SerializedName("side")
    @Expose
    private String side;
    @SerializedName("createdWhen")
    @Expose
    private String createdWhen;
    @SerializedName("updatedReason")
    @Expose
    private String updatedReason;
    /**
     * A primitive double: an absent commission key leaves 0.0, indistinguishable from an explicit
     * 0.
     */
    @SerializedName("commission")
    @Expose
    private double commission;
    @SerializedName("commissionDesc")
    @Expose
    private String commissionDesc;
    @SerializedName("orderCashAmt")
    @Expose
    private double orderCashAmt;
    @SerializedName("isoTimeRestingOrderExpires")
    @Expose
    private String isoTimeRestingOrderExpires;

    /**
     * Gson uses this no-argument constructor, so keys missing from the JSON leave strings null and
     * doubles 0.0.
     */
    public Transaction() {
    }

    /**
     * Arguments are assigned positionally, and the order differs from Order's constructor:
     * createdWhen is third there but eleventh here. Calls therefore cannot be copied across
     * unchanged. Because neighbouring parameters share types, a misordered call still compiles.
     */
    public Transaction(String orderId, String orderNo, String symbol, double cumQty, String orderStatus, String orderType, double orderQty, double limitPrice, double stopPrice, String side, String createdWhen, String updatedReason, double commission, String commissionDesc, double orderCashAmt, String isoTimeRestingOrderExpires) {
        super();
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.symbol = symbol;
        this.cumQty = cumQty;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.orderQty = orderQty;
        this.limitPrice = limitPrice;
        this.stopPrice = stopPrice;
        this.side = side;
        this.createdWhen = createdWhen;
        this.updatedReason = updatedReason;
        this.commission = commission;
        this.commissionDesc = commissionDesc;
        this.orderCashAmt = orderCashAmt;
        this.isoTimeRestingOrderExpires = isoTimeRestingOrderExpires;
    }

    public double getCommission() {
        return commission;
    }

    public String getCommissionDesc() {
        return commissionDesc;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public double getCumQty() {
        return cumQty;
    }

    public String getIsoTimeRestingOrderExpires() {
        return isoTimeRestingOrderExpires;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public double getOrderCashAmt() {
        return orderCashAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Linear scan over OrderStatus comparing each constant's value to the stored string with
     * case-sensitive equals. It returns the first match, or null for an unknown or null status.
     * Callers must therefore handle null.
     */
    public OrderStatus getOrderStatusAsEnum() {
        for (OrderStatus orderStatus : OrderStatus.values()) {
            if (orderStatus.value.equals(this.orderStatus)) {
                return orderStatus;
            }
        }
        return null;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Same scan over OrderType: null when orderType is null or equals no constant's value.
     */
    public OrderType getOrderTypeAsEnum() {
        for (OrderType orderType : OrderType.values()) {
            if (orderType.value.equals(this.orderType)) {
                return orderType;
            }
        }
        return null;
    }

    public String getSide() {
        return side;
    }

    /**
     * Same scan over Side: null when side is null or equals no constant's value.
     */
    public Side getSideAsEnum() {
        for (Side side : Side.values()) {
            if (side.value.equals(this.side)) {
                return side;
            }
        }
        return null;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUpdatedReason() {
        return updatedReason;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setCommissionDesc(String commissionDesc) {
        this.commissionDesc = commissionDesc;
    }

    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    public void setCumQty(double cumQty) {
        this.cumQty = cumQty;
    }

    public void setIsoTimeRestingOrderExpires(String isoTimeRestingOrderExpires) {
        this.isoTimeRestingOrderExpires = isoTimeRestingOrderExpires;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setOrderCashAmt(double orderCashAmt) {
        this.orderCashAmt = orderCashAmt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    /**
     * Stored without validation. A string outside the OrderStatus constants surfaces only as null
     * from getOrderStatusAsEnum.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setUpdatedReason(String updatedReason) {
        this.updatedReason = updatedReason;
    }
}
