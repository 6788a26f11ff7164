/*
 * Holds one order's status record as it arrives in JSON, and carries it between Android components
 * as a Parcelable. Gson fills each field from the JSON key named in its @SerializedName, and
 * @Expose marks it for Gson when exposure filtering is turned on. The private Parcel constructor,
 * reached through CREATOR, reads the fields back in exactly the order writeToParcel writes them,
 * so the two must always change together. The three AsEnum getters turn the raw execType,
 * ordStatus and ordType strings into OrderStatus or OrderType constants, and return null when no
 * constant matches.
 */
package org.ixraro.jstock.trading.order_status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.trading.type.OrderStatus;
import org.ixraro.jstock.trading.type.OrderType;

/**
 * Quantities and money amounts are doubles, accountType is the only int, and every timestamp is
 * kept as the raw string from the JSON, because nothing in this class parses them.
 */
public class OrderStatusResponse implements Parcelable {

    @Expose
    @SerializedName(value="orderID")
    private String orderID;

    @Expose
    @SerializedName(value="accountID")
    private String accountID;

    @Expose
    @SerializedName(value="userID")
    private String userID;

    @Expose
    @SerializedName(value="cumQty")
    private double cumQty;

    @Expose
    @SerializedName(value="accountNo")
    private String accountNo;

    @Expose
    @SerializedName(value="commission")
    private double commission;

    /**
     * closedWhen, createdWhen, executedWhen and isoTimeRestingOrderExpires are stored and
     * parcelled as plain strings, so any date parsing or time-zone handling falls to the caller.
     */
    @Expose
    @SerializedName(value="closedWhen")
    private String closedWhen;

    @Expose
    @SerializedName(value="createdByID")
    private String createdByID;

    @Expose
    @SerializedName(value="createdWhen")
    private String createdWhen;

    /**
     * getExecTypeAsEnum matches execType against OrderStatus, not a type of its own, so it shares
     * one value set with ordStatus.
     */
    @Expose
    @SerializedName(value="execType")
    private String execType;

    @Expose
    @SerializedName(value="grossTradeAmt")
    private double grossTradeAmt;

    @Expose
    @SerializedName(value="instrumentID")
    private String instrumentID;

    @Expose
    @SerializedName(value="leavesQty")
    private double leavesQty;

    @Expose
    @SerializedName(value="orderNo")
    private String orderNo;

    @Expose
    @SerializedName(value="orderQty")
    private double orderQty;

    @Expose
    @SerializedName(value="ordRejReason")
    private String ordRejReason;

    /**
     * Raw status string; getOrdStatusAsEnum matches it against OrderStatus each time it is called,
     * so the field and the enum view never drift apart.
     */
    @Expose
    @SerializedName(value="ordStatus")
    private String ordStatus;

    @Expose
    @SerializedName(value="ordType")
    private String ordType;

    @Expose
    @SerializedName(value="price")
    private double price;

    @Expose
    @SerializedName(value="side")
    private String side;

    /**
     * This is the only int field, written with writeInt and read with readInt. Changing its type
     * means changing both parcel methods too.
     */
    @Expose
    @SerializedName(value="accountType")
    private int accountType;

    @Expose
    @SerializedName(value="autoStop")
    private double autoStop;

    @Expose
    @SerializedName(value="limitPrice")
    private double limitPrice;

    @Expose
    @SerializedName(value="timeInForce")
    private String timeInForce;

    @Expose
    @SerializedName(value="internalMemo")
    private String internalMemo;

    @Expose
    @SerializedName(value="amountCash")
    private double amountCash;

    /**
     * Parcel has no boolean call here, so cxlPending and marginLiquidate each travel as one byte:
     * 1 for true, 0 for false.
     */
    @Expose
    @SerializedName(value="cxlPending")
    private boolean cxlPending;

    @Expose
    @SerializedName(value="allocatedQty")
    private double allocatedQty;

    @Expose
    @SerializedName(value="marginLiquidate")
    private boolean marginLiquidate;

    @Expose
    @SerializedName(value="initialClientPosition")
    private double initialClientPosition;

    @Expose
    @SerializedName(value="executedWhen")
    private String executedWhen;

    @Expose
    @SerializedName(value="isoTimeRestingOrderExpires")
    private String isoTimeRestingOrderExpires;

    /**
     * Leaves every field at its Java default (null, 0.0, 0 or false). Gson can use this
     * constructor and then set the fields by reflection. A JSON key that is absent therefore shows
     * up as null or zero, not as an error.
     */
    public OrderStatusResponse() {}

    /**
     * Assigns each argument to the field of the same name, in declaration order. Many neighbouring
     * parameters share the type String or double, so two swapped arguments, such as cumQty and
     * commission, still compile and silently store the wrong values.
     */
    public OrderStatusResponse(
            String orderID,
            String accountID,
            String userID,
            double cumQty,
            String accountNo,
            double commission,
            String closedWhen,
            String createdByID,
            String createdWhen,
            String execType,
            double grossTradeAmt,
            String instrumentID,
            double leavesQty,
            String orderNo,
            double orderQty,
            String ordRejReason,
            String ordStatus,
            String ordType,
            double price,
            String side,
            int accountType,
            double autoStop,
            double limitPrice,
            String timeInForce,
            String internalMemo,
            double amountCash,
            boolean cxlPending,
            double allocatedQty,
            boolean marginLiquidate,
            double initialClientPosition,
            String executedWhen,
            String isoTimeRestingOrderExpires) {
        this.orderID = orderID;
        this.accountID = accountID;
        this.userID = userID;
        this.cumQty = cumQty;
        this.accountNo = accountNo;
        this.commission = commission;
        this.closedWhen = closedWhen;
        this.createdByID = createdByID;
        this.createdWhen = createdWhen;
        this.execType = execType;
        this.grossTradeAmt = grossTradeAmt;
        this.instrumentID = instrumentID;
        this.leavesQty = leavesQty;
        this.orderNo = orderNo;
        this.orderQty = orderQty;
        this.ordRejReason = ordRejReason;
        this.ordStatus = ordStatus;
        this.ordType = ordType;
        this.price = price;
        this.side = side;
        this.accountType = accountType;
        this.autoStop = autoStop;
        this.limitPrice = limitPrice;
        this.timeInForce = timeInForce;
        this.internalMemo = internalMemo;
        this.amountCash = amountCash;
        this.cxlPending = cxlPending;
        this.allocatedQty = allocatedQty;
        this.marginLiquidate = marginLiquidate;
        this.initialClientPosition = initialClientPosition;
        this.executedWhen = executedWhen;
        this.isoTimeRestingOrderExpires = isoTimeRestingOrderExpires;
    }

    /**
     * A Parcel holds no field names, only a sequence of values, so this constructor must read
     * types in the same sequence writeToParcel writes them. If one readString were moved ahead of
     * a readDouble, every later field would get bytes meant for its neighbour.
     */
    private OrderStatusResponse(Parcel in) {
        this.orderID = in.readString();
        this.accountID = in.readString();
        this.userID = in.readString();
        this.cumQty = in.readDouble();
        this.accountNo = in.readString();
        this.commission = in.readDouble();
        this.closedWhen = in.readString();
        this.createdByID = in.readString();
        this.createdWhen = in.readString();
        this.execType = in.readString();
        this.grossTradeAmt = in.readDouble();
        this.instrumentID = in.readString();
        this.leavesQty = in.readDouble();
        this.orderNo = in.readString();
        this.orderQty = in.readDouble();
        this.ordRejReason = in.readString();
        this.ordStatus = in.readString();
        this.ordType = in.readString();
        this.price = in.readDouble();
        this.side = in.readString();
        this.accountType = in.readInt();
        this.autoStop = in.readDouble();
        this.limitPrice = in.readDouble();
        this.timeInForce = in.readString();
        this.internalMemo = in.readString();
        this.amountCash = in.readDouble();
        // Any non-zero byte counts as true, which pairs with the 1 or 0 written for cxlPending in
        // writeToParcel.
        this.cxlPending = in.readByte() != 0;
        this.allocatedQty = in.readDouble();
        this.marginLiquidate = in.readByte() != 0;
        this.initialClientPosition = in.readDouble();
        this.executedWhen = in.readString();
        this.isoTimeRestingOrderExpires = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor or other special object that
        // Parcelable needs flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderID);
        dest.writeString(this.accountID);
        dest.writeString(this.userID);
        dest.writeDouble(this.cumQty);
        dest.writeString(this.accountNo);
        dest.writeDouble(this.commission);
        dest.writeString(this.closedWhen);
        dest.writeString(this.createdByID);
        dest.writeString(this.createdWhen);
        dest.writeString(this.execType);
        dest.writeDouble(this.grossTradeAmt);
        dest.writeString(this.instrumentID);
        dest.writeDouble(this.leavesQty);
        dest.writeString(this.orderNo);
        dest.writeDouble(this.orderQty);
        dest.writeString(this.ordRejReason);
        dest.writeString(this.ordStatus);
        dest.writeString(this.ordType);
        dest.writeDouble(this.price);
        dest.writeString(this.side);
        dest.writeInt(this.accountType);
        dest.writeDouble(this.autoStop);
        dest.writeDouble(this.limitPrice);
        dest.writeString(this.timeInForce);
        dest.writeString(this.internalMemo);
        dest.writeDouble(this.amountCash);
        dest.writeByte(this.cxlPending ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.allocatedQty);
        dest.writeByte(this.marginLiquidate ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.initialClientPosition);
        dest.writeString(this.executedWhen);
        dest.writeString(this.isoTimeRestingOrderExpires);
    }

    /**
     * Android finds the CREATOR field by name through reflection when it rebuilds the object, so
     * it must stay public, static and named exactly CREATOR.
     */
    public static final Parcelable.Creator<OrderStatusResponse> CREATOR = new Parcelable.Creator<OrderStatusResponse>() {
        @Override
        public OrderStatusResponse createFromParcel(Parcel source) {
            // Hands the parcel to the private constructor, which reads the values from the
            // parcel's current position in writeToParcel order.
            return new OrderStatusResponse(source);
        }

        @Override
        public OrderStatusResponse[] newArray(int size) {
            // Allocates an array of the given size with every slot null; the framework fills it
            // when it reads a typed array of these objects.
            return new OrderStatusResponse[size];
        }
    };

    /**
     * Getters return fields unchanged. String fields can be null and numeric fields 0 when the
     * source JSON omitted the key, so callers cannot treat 0 as a real reported value.
     */
    public String getAccountID() {
        return accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public int getAccountType() {
        return accountType;
    }

    public double getAllocatedQty() {
        return allocatedQty;
    }

    public double getAmountCash() {
        return amountCash;
    }

    public double getAutoStop() {
        return autoStop;
    }

    public String getClosedWhen() {
        return closedWhen;
    }

    public double getCommission() {
        return commission;
    }

    public String getCreatedByID() {
        return createdByID;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public double getCumQty() {
        return cumQty;
    }

    public String getExecType() {
        return execType;
    }

    /**
     * Walks OrderStatus.values() in declaration order and returns the first constant whose value
     * equals execType. The match is exact and case-sensitive. execType is passed as the argument
     * to equals, so a null execType does not throw by itself; it matches nothing and the method
     * returns null. Callers must check for null before switching on the result.
     */
    public OrderStatus getExecTypeAsEnum() {
        for(OrderStatus orderStatus : OrderStatus.values()) {
            if (orderStatus.value.equals(execType)) {
                return orderStatus;
            }
        }
        return null;
    }

    public String getExecutedWhen() {
        return executedWhen;
    }

    public double getGrossTradeAmt() {
        return grossTradeAmt;
    }

    public double getInitialClientPosition() {
        return initialClientPosition;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public String getInternalMemo() {
        return internalMemo;
    }

    public String getIsoTimeRestingOrderExpires() {
        return isoTimeRestingOrderExpires;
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
     * Uses the same lookup as getExecTypeAsEnum, but on ordStatus. For example, if ordStatus holds
     * a string that no OrderStatus constant carries, the loop finishes without a match and the
     * method returns null.
     */
    public OrderStatus getOrdStatusAsEnum() {
        for(OrderStatus orderStatus : OrderStatus.values()) {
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
     * Scans OrderType constants for one whose value equals ordType. If two constants shared a
     * value, the one declared first would win. An unknown or null ordType yields null.
     */
    public OrderType getOrdTypeAsEnum() {
        for(OrderType orderType : OrderType.values()) {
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

    public double getPrice() {
        return price;
    }

    public String getSide() {
        return side;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isCxlPending() {
        return cxlPending;
    }

    public boolean isMarginLiquidate() {
        return marginLiquidate;
    }

    /**
     * Setters change only this object in memory. A parcel already written from it keeps the old
     * values until writeToParcel runs again.
     */
    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAllocatedQty(double allocatedQty) {
        this.allocatedQty = allocatedQty;
    }

    public void setAmountCash(double amountCash) {
        this.amountCash = amountCash;
    }

    public void setAutoStop(double autoStop) {
        this.autoStop = autoStop;
    }

    public void setClosedWhen(String closedWhen) {
        this.closedWhen = closedWhen;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setCreatedByID(String createdByID) {
        this.createdByID = createdByID;
    }

    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    public void setCumQty(double cumQty) {
        this.cumQty = cumQty;
    }

    public void setCxlPending(boolean cxlPending) {
        this.cxlPending = cxlPending;
    }

    /**
     * The AsEnum lookup runs on every call, so a new execType string takes effect at once. An
     * unrecognised string makes getExecTypeAsEnum return null.
     */
    public void setExecType(String execType) {
        this.execType = execType;
    }

    public void setExecutedWhen(String executedWhen) {
        this.executedWhen = executedWhen;
    }

    public void setGrossTradeAmt(double grossTradeAmt) {
        this.grossTradeAmt = grossTradeAmt;
    }

    public void setInitialClientPosition(double initialClientPosition) {
        this.initialClientPosition = initialClientPosition;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setInternalMemo(String internalMemo) {
        this.internalMemo = internalMemo;
    }

    public void setIsoTimeRestingOrderExpires(String isoTimeRestingOrderExpires) {
        this.isoTimeRestingOrderExpires = isoTimeRestingOrderExpires;
    }

    public void setLeavesQty(double leavesQty) {
        this.leavesQty = leavesQty;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setMarginLiquidate(boolean marginLiquidate) {
        this.marginLiquidate = marginLiquidate;
    }

    public void setOrdRejReason(String ordRejReason) {
        this.ordRejReason = ordRejReason;
    }

    /**
     * After this call, getOrdStatusAsEnum reflects the new string straight away, since it does not
     * cache the enum.
     */
    public void setOrdStatus(String ordStatus) {
        this.ordStatus = ordStatus;
    }

    /**
     * getOrdTypeAsEnum reads ordType fresh on each call, so setting a value that no OrderType
     * constant carries makes it return null.
     */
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

    /**
     * Like the other setters, this does no validation, so null or empty strings are stored as
     * given and parcelled as they are.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
