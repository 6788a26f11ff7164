/*
 * Holds the fields of a market order sized by a quantity, both as a JSON body for Gson and as an
 * Android Parcel. Gson takes each JSON key from the field's SerializedName annotation, and Expose
 * keeps the field included when Gson is set to skip unmarked fields. writeToParcel and
 * CREATOR.createFromParcel write and then read the same eight fields in one shared order. The
 * accessors read or replace a single field each.
 */
package org.ixraro.jstock.trading.create_market_order_by_qty;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateMarketOrderByQty implements Parcelable {
    
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    @Expose
    @SerializedName("accountID")
    private String accountID;
    @Expose
    @SerializedName("accountNo")
    private String accountNo;
    @Expose
    @SerializedName("userID")
    private String userID;
    /**
     * When parsed JSON has no accountType key, the field keeps the 0 set by the no-arg
     * constructor.
     */
    @Expose
    @SerializedName("accountType")
    private int accountType;
    @Expose
    @SerializedName("ordType")
    private String ordType;
    @Expose
    @SerializedName("side")
    private String side;
    /**
     * The quantity is a double, so fractional amounts such as 0.5 are kept, and the parcel round
     * trip preserves its exact bits.
     */
    @Expose
    @SerializedName("orderQty")
    private double orderQty;
    
    /**
     * Starts with null strings and zero numbers; createFromParcel builds on this instance and
     * fills every field.
     */
    public CreateMarketOrderByQty() {}
    
    /**
     * 
     * @param instrumentID The instrumentID
     * @param accountID The accountID
     * @param accountNo The accountNo
     * @param userID The userID
     * @param accountType The accountType
     * @param ordType The ordType
     * @param side The side
     * @param orderQty The orderQty
     */
    public CreateMarketOrderByQty(String instrumentID, String accountID, String accountNo, String userID, int accountType, String ordType, String side, double orderQty) {
        // Copies each argument with no validation; null strings and any double, including zero,
        // negative or NaN quantities, are accepted.
        this.instrumentID = instrumentID;
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.userID = userID;
        this.accountType = accountType;
        this.ordType = ordType;
        this.side = side;
        this.orderQty = orderQty;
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
     * @return The accountID
     */
    public String getAccountID() {
        return accountID;
    }

    /**
     * 
     * @param accountID The accountID
     */
    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     * 
     * @return The accountNo
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * 
     * @param accountNo The accountNo
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * 
     * @return The userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * 
     * @param userID The userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 
     * @return The accountType
     */
    public int getAccountType() {
        return accountType;
    }

    /**
     * 
     * @param accountType The accountType
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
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
     * @return The orderQty
     */
    public double getOrderQty() {
        return orderQty;
    }

    /**
     * 
     * @param orderQty The orderQty
     */
    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened content carries no file descriptors, only strings and boxed
        // numbers.
        return 0;
    }
    
        @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each writeValue is prefixed by a type tag, so null strings survive as null; these eight
        // calls fix the order that createFromParcel reads in.
        out.writeValue(this.instrumentID);
        out.writeValue(this.accountID);
        out.writeValue(this.accountNo);
        out.writeValue(this.userID);
        // Autoboxing turns the int into an Integer, whose tag matches the Integer cast on the read
        // side.
        out.writeValue(this.accountType);
        out.writeValue(this.ordType);
        out.writeValue(this.side);
        out.writeValue(this.orderQty);
    }
    
    /**
     * Found by name through reflection when a Parcel is turned back into this type, so its name
     * and public static final modifiers must not change.
     */
    public static final Creator<CreateMarketOrderByQty> CREATOR = new Creator<CreateMarketOrderByQty>() {

        @Override
        public CreateMarketOrderByQty createFromParcel(Parcel in)
        {
            CreateMarketOrderByQty pojo = new CreateMarketOrderByQty();
            // Reads consume tagged values in sequence, so this order must match writeToParcel
            // exactly; exchanging two string reads would swap their contents silently, while
            // misplacing accountType or orderQty would throw ClassCastException at the cast.
            pojo.instrumentID = ((String) in.readValue((String.class.getClassLoader())));
            pojo.accountID = ((String) in.readValue((String.class.getClassLoader())));
            pojo.accountNo = ((String) in.readValue((String.class.getClassLoader())));
            pojo.userID = ((String) in.readValue((String.class.getClassLoader())));
            // Primitive classes have no loader, so int.class.getClassLoader() yields null; the
            // unboxing relies on writeToParcel always writing a non-null Integer at this position.
            pojo.accountType = ((Integer) in.readValue(int.class.getClassLoader()));
            pojo.ordType = ((String) in.readValue((String.class.getClassLoader())));
            pojo.side = ((String) in.readValue((String.class.getClassLoader())));
            pojo.orderQty = ((Double) in.readValue(double.class.getClassLoader()));
            return pojo;
        }

        @Override
        public CreateMarketOrderByQty[] newArray(int size) {
                // Gives a null-filled array of the requested size, used when an array of these
                // objects is unparcelled.
                return (new CreateMarketOrderByQty[size]);
        }
    };
}
