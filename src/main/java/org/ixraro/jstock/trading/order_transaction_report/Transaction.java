/*
 * Models one execution record of an order transaction report, filled by Gson from the JSON keys
 * named in the annotations and passed between Android components as a Parcelable. Order status,
 * order type and side are kept as raw strings. The AsEnum getters map them onto OrderStatus,
 * OrderType and Side on every call, with no caching. writeToParcel and createFromParcel walk the
 * same sixteen fields in the same order, boxing each double on write and unboxing it on read.
 */
package org.ixraro.jstock.trading.order_transaction_report;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.trading.type.OrderStatus;
import org.ixraro.jstock.trading.type.OrderType;
import org.ixraro.jstock.trading.type.Side;

public class Transaction implements Parcelable {

    @Expose
    @SerializedName("orderID")
    private String orderID;
    @Expose
    @SerializedName("orderNo")
    private String orderNo;
    @Expose
    @SerializedName("transactTime")
    private String transactTime;
    @Expose
    @SerializedName("execType")
    private String execType;
    /**
     * Raw status text as sent by the server, which getOrdStatusAsEnum maps onto an OrderStatus.
     */
    @Expose
    @SerializedName("ordStatus")
    private String ordStatus;
    @Expose
    @SerializedName("ordType")
    private String ordType;
    @Expose
    @SerializedName("side")
    private String side;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    /**
     * The numeric fields are primitives, so a key that is missing or null in the JSON leaves them
     * at 0.0, and a zero here cannot be told apart from an absent value.
     */
    @Expose
    @SerializedName("lastShares")
    private double lastShares;
    @Expose
    @SerializedName("lastPx")
    private double lastPx;
    @Expose
    @SerializedName("cumQty")
    private double cumQty;
    @Expose
    @SerializedName("leavesQty")
    private double leavesQty;
    @Expose
    @SerializedName("orderQty")
    private double orderQty;
    @Expose
    @SerializedName("ordRejReason")
    private String ordRejReason;
    @Expose
    @SerializedName("limitPrice")
    private double limitPrice;

    public Transaction() {
    }

    /**
     * Takes all sixteen fields in the same order as the field declarations and the parcel layout.
     */
    public Transaction(String orderID, String orderNo, String transactTime, String execType, String ordStatus, String ordType, String side, String symbol, String instrumentID, double lastShares, double lastPx, double cumQty, double leavesQty, double orderQty, String ordRejReason, double limitPrice) {
        this.orderID = orderID;
        this.orderNo = orderNo;
        this.transactTime = transactTime;
        this.execType = execType;
        this.ordStatus = ordStatus;
        this.ordType = ordType;
        this.side = side;
        this.symbol = symbol;
        this.instrumentID = instrumentID;
        this.lastShares = lastShares;
        this.lastPx = lastPx;
        this.cumQty = cumQty;
        this.leavesQty = leavesQty;
        this.orderQty = orderQty;
        this.ordRejReason = ordRejReason;
        this.limitPrice = limitPrice;
    }

    public double getCumQty() {
        return cumQty;
    }

    public String getExecType() {
        return execType;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public double getLastPx() {
        return lastPx;
    }

    public double getLastShares() {
        return lastShares;
    }

    public double getLeavesQty() {
        return leavesQty;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public String getOrdRejReason() {
        return ordRejReason;
    }

    public String getOrdStatus() {
        return ordStatus;
    }

    /**
     * Scans OrderStatus.values() in declaration order and returns the first constant whose value
     * equals ordStatus exactly, with case and whitespace both counting. When nothing matches it
     * returns null, so callers must check before switching on the result, because a switch on a
     * null enum throws NullPointerException.
     */
    public OrderStatus getOrdStatusAsEnum() {
        for (OrderStatus orderStatus : OrderStatus.values()) {
            if (orderStatus.value.equals(ordStatus)) {
                return orderStatus;
            }
        }

        return null;
    }

    public String getOrdType() {
        return ordType;
    }

    /**
     * Does the same linear lookup as getOrdStatusAsEnum, this time over OrderType against ordType,
     * and an unmatched string yields null.
     */
    public OrderType getOrdTypeAsEnum() {
        for (OrderType orderType : OrderType.values()) {
            if (orderType.value.equals(ordType)) {
                return orderType;
            }
        }

        return null;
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

    public String getSide() {
        return side;
    }

    /**
     * Does the same lookup over Side against side. The loop variable carries an underscore so that
     * it does not shadow the side field it is compared with.
     */
    public Side getSideAsEnum() {
        for (Side _side : Side.values()) {
            if (_side.value.equals(side)) {
                return _side;
            }
        }

        return null;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTransactTime() {
        return transactTime;
    }

    public void setCumQty(double cumQty) {
        this.cumQty = cumQty;
    }

    public void setExecType(String execType) {
        this.execType = execType;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public void setLastShares(double lastShares) {
        this.lastShares = lastShares;
    }

    public void setLeavesQty(double leavesQty) {
        this.leavesQty = leavesQty;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setOrdRejReason(String ordRejReason) {
        this.ordRejReason = ordRejReason;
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

    public void setSide(String side) {
        this.side = side;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTransactTime(String transactTime) {
        this.transactTime = transactTime;
    }

    /**
     * Each writeValue call stores a type tag before the value, so createFromParcel reads back the
     * same kind that was written. The doubles are boxed to Double here, and these sixteen writes
     * must stay in step with the sixteen reads in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderID);
        dest.writeValue(orderNo);
        dest.writeValue(transactTime);
        dest.writeValue(execType);
        dest.writeValue(ordStatus);
        dest.writeValue(ordType);
        dest.writeValue(side);
        dest.writeValue(symbol);
        dest.writeValue(instrumentID);
        dest.writeValue(lastShares);
        dest.writeValue(lastPx);
        dest.writeValue(cumQty);
        dest.writeValue(leavesQty);
        dest.writeValue(orderQty);
        dest.writeValue(ordRejReason);
        dest.writeValue(limitPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Transaction objects, including
     * the ones inside the parcelled list of OrderTransactionReportResponse.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Transaction createFromParcel(Parcel in) {
            Transaction instance = new Transaction();
            // Reads must follow the order in writeToParcel exactly, because a shift by one slot
            // would cast a Double to String or the reverse and throw ClassCastException.
            instance.orderID = (String) in.readValue((String.class.getClassLoader()));
            instance.orderNo = (String) in.readValue((String.class.getClassLoader()));
            instance.transactTime = (String) in.readValue((String.class.getClassLoader()));
            instance.execType = (String) in.readValue((String.class.getClassLoader()));
            instance.ordStatus = (String) in.readValue((String.class.getClassLoader()));
            instance.ordType = (String) in.readValue((String.class.getClassLoader()));
            instance.side = (String) in.readValue((String.class.getClassLoader()));
            instance.symbol = (String) in.readValue((String.class.getClassLoader()));
            instance.instrumentID = (String) in.readValue((String.class.getClassLoader()));
            // readValue returns a boxed Double for what writeValue stored, so the cast succeeds
            // and the value auto-unboxes into the primitive field. The class loader argument plays
            // no part for built-in types such as String and Double.
            instance.lastShares = (Double) in.readValue((double.class.getClassLoader()));
            instance.lastPx = (Double) in.readValue((double.class.getClassLoader()));
            instance.cumQty = (Double) in.readValue((double.class.getClassLoader()));
            instance.leavesQty = (Double) in.readValue((double.class.getClassLoader()));
            instance.orderQty = (Double) in.readValue((double.class.getClassLoader()));
            instance.ordRejReason = (String) in.readValue((String.class.getClassLoader()));
            instance.limitPrice = (Double) in.readValue((double.class.getClassLoader()));
            return instance;
        }

        public Transaction[] newArray(int size) {
            return (new Transaction[size]);
        }
    };
}
