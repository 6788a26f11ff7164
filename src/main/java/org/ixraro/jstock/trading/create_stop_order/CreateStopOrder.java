/*
 * Carries the fields of a stop-order request in two forms: as a JSON body through Gson's
 * @SerializedName keys, and as an Android Parcelable so it can travel in a Parcel. writeToParcel
 * and the CREATOR's createFromParcel form one protocol. The first writes the nine fields in a
 * fixed sequence, and the second reads them back in that same sequence into a fresh instance made
 * with the no-arg constructor. Any field that is added, removed or reordered must change both
 * methods together.
 */
package org.ixraro.jstock.trading.create_stop_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateStopOrder implements Parcelable {

    public CreateStopOrder() {

    }

    public CreateStopOrder(String instrumentID, String accountID, String accountNo, String userID, int accountType, String ordType, String side, double orderQty, double price) {
        this.instrumentID = instrumentID;
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.userID = userID;
        this.accountType = accountType;
        this.ordType = ordType;
        this.side = side;
        this.orderQty = orderQty;
        this.price = price;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getOrdType() {
        return ordType;
    }

    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }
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
    @Expose
    @SerializedName(value = "orderQty")
    private double orderQty;
    @Expose
    @SerializedName(value = "price")
    private double price;

    /**
     * Android finds this factory by reflection through a public static field named CREATOR, so its
     * name and modifiers cannot change.
     */
    public static final Parcelable.Creator<CreateStopOrder> CREATOR
            = new Parcelable.Creator<CreateStopOrder>() {

                @Override
                public CreateStopOrder createFromParcel(Parcel in) {
                    // Reads must follow the order of writeToParcel exactly. If, say, accountType
                    // and ordType were swapped, the boxed Integer would be cast to String and
                    // throw ClassCastException, while swapping two strings would silently put one
                    // value in the other's field.
                    CreateStopOrder obj = new CreateStopOrder();
                    obj.instrumentID = (String)in.readValue(String.class.getClassLoader());
                    obj.accountID = (String)in.readValue(String.class.getClassLoader());
                    obj.accountNo = (String)in.readValue(String.class.getClassLoader());
                    obj.userID = (String)in.readValue(String.class.getClassLoader());
                    // readValue returns the boxed Integer that writeValue stored for the int, and
                    // the cast unboxes it back into the primitive field. The class-loader argument
                    // plays no part for strings and boxed numbers.
                    obj.accountType = (Integer)in.readValue(int.class.getClassLoader());
                    obj.ordType = (String)in.readValue(String.class.getClassLoader());
                    obj.side = (String)in.readValue(String.class.getClassLoader());
                    obj.orderQty = (Double)in.readValue(double.class.getClassLoader());
                    obj.price = (Double)in.readValue(double.class.getClassLoader());
                    return obj;
                }

                // Required by the Parcelable contract for building typed arrays; the slots start
                // out null.
                @Override
                public CreateStopOrder[] newArray(int size) {
                    return new CreateStopOrder[size];
                }
           };

    /**
     * Returns 0 because none of the fields is a file descriptor, the only special content this
     * value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type before the data, which lets null strings round-trip
     * and lets createFromParcel cast each value it reads back. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(instrumentID);
        out.writeValue(accountID);
        out.writeValue(accountNo);
        out.writeValue(userID);
        out.writeValue(accountType);
        out.writeValue(ordType);
        out.writeValue(side);
        out.writeValue(orderQty);
        out.writeValue(price);
    }
}
