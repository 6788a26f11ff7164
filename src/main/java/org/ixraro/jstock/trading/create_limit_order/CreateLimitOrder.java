/*
 * Carries a limit order request: instrument, account and user identifiers, account type, order
 * type, side, quantity and limit price. Gson maps each field to the JSON key of the same name, and
 * the class is Parcelable so it can be handed between Android components. writeToParcel and
 * CREATOR's createFromParcel handle the nine fields as boxed values in one fixed order, so the two
 * must be changed together.
 */
package org.ixraro.jstock.trading.create_limit_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Class representing a limit order request.</p>
 * 
 */
public class CreateLimitOrder implements android.os.Parcelable {

    /**
     * Sets all nine fields at once. The no-argument constructor leaves strings null and numbers
     * zero, and both createFromParcel and Gson start from it.
     */
    public CreateLimitOrder(String instrumentID, String accountID, String accountNo, String userID, int accountType, String ordType, String side, double orderQty, double limitPrice) {
        this.instrumentID = instrumentID;
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.userID = userID;
        this.accountType = accountType;
        this.ordType = ordType;
        this.side = side;
        this.orderQty = orderQty;
        this.limitPrice = limitPrice;
    }

    public CreateLimitOrder() {}

    @Expose
    @SerializedName(value = "instrumentID")
    private String instrumentID;

    @Expose
    @SerializedName(value = "accountID")
    private String accountID;

    @Expose
    @SerializedName(value = "accountNo")
    private String accountNo;

    @Expose
    @SerializedName(value = "userID")
    private String userID;

    @Expose
    @SerializedName(value = "accountType")
    private int accountType;

    @Expose
    @SerializedName(value = "ordType")
    private String ordType;

    @Expose
    @SerializedName(value = "side")
    private String side;

    /**
     * Quantity and price are doubles, so a value such as 0.1 is held as a binary approximation and
     * sent to JSON in that form.
     */
    @Expose
    @SerializedName(value = "orderQty")
    private double orderQty;

    @Expose
    @SerializedName(value = "limitPrice")
    private double limitPrice;

    public String getAccountID() {
      return accountID;
    }

    public String getAccountNo() {
      return accountNo;
    }

    public int getAccountType() {
      return accountType;
    }

    public String getInstrumentID() {
      return instrumentID;
    }

    public double getLimitPrice() {
      return limitPrice;
    }

    public String getOrdType() {
      return ordType;
    }

    public double getOrderQty() {
      return orderQty;
    }

    public String getSide() {
      return side;
    }

    public String getUserID() {
      return userID;
    }

    public void setAccountID(String accountID) {
      this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
      this.accountNo = accountNo;
    }

    public void setAccountType(int accountType) {
      this.accountType = accountType;
    }

    public void setInstrumentID(String instrumentID) {
      this.instrumentID = instrumentID;
    }

    public void setLimitPrice(double limitPrice) {
      this.limitPrice = limitPrice;
    }

    public void setOrdType(String ordType) {
      this.ordType = ordType;
    }

    public void setOrderQty(double orderQty) {
      this.orderQty = orderQty;
    }

    public void setSide(String side) {
      this.side = side;
    }

    public void setUserID(String userID) {
      this.userID = userID;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each value, so a null string can be written. The
        // order here is the order in which createFromParcel reads the values back.
        dest.writeValue(this.instrumentID);
        dest.writeValue(this.accountID);
        dest.writeValue(this.accountNo);
        dest.writeValue(this.userID);
        dest.writeValue(this.accountType);
        dest.writeValue(this.ordType);
        dest.writeValue(this.side);
        dest.writeValue(this.orderQty);
        dest.writeValue(this.limitPrice);
    }

    public static final Parcelable.Creator<CreateLimitOrder> CREATOR = new Parcelable.Creator<CreateLimitOrder>() {
      @Override
      public CreateLimitOrder createFromParcel(android.os.Parcel in) {
        final CreateLimitOrder createLimitOrder = new CreateLimitOrder();
        createLimitOrder.instrumentID = (String)in.readValue(String.class.getClassLoader());
        createLimitOrder.accountID = (String)in.readValue(String.class.getClassLoader());
        createLimitOrder.accountNo = (String)in.readValue(String.class.getClassLoader());
        createLimitOrder.userID = (String)in.readValue(String.class.getClassLoader());
        // The int and double fields come back as Integer and Double and are unboxed here.
        // int.class and double.class have no class loader, so null is passed, which is enough for
        // these boxed types.
        createLimitOrder.accountType = (Integer)in.readValue(int.class.getClassLoader());
        createLimitOrder.ordType = (String)in.readValue(String.class.getClassLoader());
        createLimitOrder.side = (String)in.readValue(String.class.getClassLoader());
        createLimitOrder.orderQty = (Double)in.readValue(double.class.getClassLoader());
        createLimitOrder.limitPrice = (Double)in.readValue(double.class.getClassLoader());
        return createLimitOrder;
      }

      @Override
      public CreateLimitOrder[] newArray(int size) {
        return new CreateLimitOrder[size];
      }
    };
}
