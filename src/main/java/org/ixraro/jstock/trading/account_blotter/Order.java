/*
 * Carries one order record as Gson maps it from JSON. Each field is bound to the key in its
 * @SerializedName and marked @Expose, so it is kept even when Gson is set to handle only exposed
 * fields. Status, type and side stay as the raw strings from the JSON. The three AsEnum getters
 * turn them into OrderStatus, OrderType and Side on every call by scanning the enum's constants,
 * and return null when no constant's value matches. Numbers are primitive doubles, so a quantity
 * or price missing from the JSON reads as 0.0.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.trading.type.OrderStatus;
import org.ixraro.jstock.trading.type.OrderType;
import org.ixraro.jstock.trading.type.Side;

public class Order {
    @SerializedName("orderID")
    @Expose
    private String orderID;
    @SerializedName("orderNo")
    @Expose
    private String orderNo;
    @SerializedName("createdWhen")
    @Expose
    private String createdWhen;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    /**
     * A primitive double: when the JSON lacks this key it stays 0.0 and cannot be told apart from
     * an explicit zero. The same holds for every double field here.
     */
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
    @SerializedName("isoTimeRestingOrderExpires")
    @Expose
    private String isoTimeRestingOrderExpires;
    @SerializedName("limitPrice")
    @Expose
    private double limitPrice;
    @SerializedName("side")
    @Expose
    private String side;
    @SerializedName("orderCashAmt")
    @Expose
    private double orderCashAmt;
    @SerializedName("stopPrice")
    @Expose
    private double stopPrice;

    /**
     * Gson uses this no-argument constructor when building an Order, so keys absent from the JSON
     * leave strings null and doubles 0.0.
     */
    public Order() {
    }

    /**
     * Arguments are assigned positionally. Several neighbouring parameters share a type (String or
     * double), so swapped arguments compile without any error.
     */
    public Order(String orderID, String orderNo, String createdWhen, String symbol, double cumQty, String orderStatus, String orderType, double orderQty, String isoTimeRestingOrderExpires, double limitPrice, String side, double orderCashAmt, double stopPrice) {
        super();
        this.orderID = orderID;
        this.orderNo = orderNo;
        this.createdWhen = createdWhen;
        this.symbol = symbol;
        this.cumQty = cumQty;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.orderQty = orderQty;
        this.isoTimeRestingOrderExpires = isoTimeRestingOrderExpires;
        this.limitPrice = limitPrice;
        this.side = side;
        this.orderCashAmt = orderCashAmt;
        this.stopPrice = stopPrice;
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

    public String getOrderID() {
        return orderID;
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
     * Compares each OrderStatus constant's value with the stored string using exact,
     * case-sensitive equals and returns the first match. The constant's value is the receiver, so
     * a null orderStatus simply matches nothing. A string that differs from a constant's value
     * only in case or spacing yields null, as does any unknown status, so callers must check for
     * null.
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
     * Same scan as getOrderStatusAsEnum, over OrderType: returns null when orderType is null or
     * matches no constant's value exactly.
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
     * Same scan over Side: returns null when side is null or matches no constant's value exactly.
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

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    /**
     * Stores the string unchecked. A value outside the OrderStatus constants only shows up later,
     * as null from getOrderStatusAsEnum.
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
}
