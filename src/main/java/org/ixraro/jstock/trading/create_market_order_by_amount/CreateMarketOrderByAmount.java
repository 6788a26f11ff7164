/*
 * Holds the fields of a market order sized by a cash amount, both as a JSON body for Gson and as
 * an Android Parcel. Gson maps each field to the JSON key named in its SerializedName annotation.
 * The Expose marks let a Gson built to skip unmarked fields still include all eight. writeToParcel
 * and CREATOR.createFromParcel form a pair that writes and then reads the same eight fields in the
 * same order. The getters and setters only read or replace one field each.
 */
package org.ixraro.jstock.trading.create_market_order_by_amount;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateMarketOrderByAmount implements Parcelable {
    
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
     * The cash figure is a double, so Gson emits it as a JSON number, and the parcel round trip
     * keeps its exact bits.
     */
    @Expose
    @SerializedName("amountCash")
    private double amountCash;
    
    /**
     * Leaves every string null and both numbers 0; createFromParcel starts from this state and
     * then assigns each field.
     */
    public CreateMarketOrderByAmount() {}
    
    /**
     * 
     * @param instrumentID The instrumentID
     * @param accountID The accountID
     * @param accountNo The accountNo
     * @param userID The userID
     * @param accountType The accountType
     * @param ordType The ordType
     * @param side The side
     * @param amountCash The amountCash
     */
    public CreateMarketOrderByAmount(String instrumentID, String accountID, String accountNo, String userID, int accountType, String ordType, String side, double amountCash) {
        // Stores the arguments as given with no checks, so null strings, a zero or negative
        // amountCash, or NaN all pass through unchanged.
        this.instrumentID = instrumentID;
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.userID = userID;
        this.accountType = accountType;
        this.ordType = ordType;
        this.side = side;
        this.amountCash = amountCash;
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
     * @return The amountCash
     */
    public double getAmountCash() {
        return amountCash;
    }

    /**
     * 
     * @param amountCash The amountCash
     */
    public void setAmountCash(double amountCash) {
        this.amountCash = amountCash;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no file descriptors in the flattened content, which holds only
        // strings and boxed numbers.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue puts a type tag before each value, so a null string is recorded as null and
        // read back as null; the order of these eight calls is the layout createFromParcel must
        // follow.
        out.writeValue(this.instrumentID);
        out.writeValue(this.accountID);
        out.writeValue(this.accountNo);
        out.writeValue(this.userID);
        // The int is autoboxed to Integer, so the tag written here matches the Integer cast used
        // when reading it back.
        out.writeValue(this.accountType);
        out.writeValue(this.ordType);
        out.writeValue(this.side);
        out.writeValue(this.amountCash);
    }
    
    /**
     * The Android runtime looks this field up by name to rebuild instances from a Parcel, so it
     * must stay public, static, final and named CREATOR.
     */
    public static final Creator<CreateMarketOrderByAmount> CREATOR = new Creator<CreateMarketOrderByAmount>() {

        @Override
        public CreateMarketOrderByAmount createFromParcel(Parcel in)
        {
            CreateMarketOrderByAmount pojo = new CreateMarketOrderByAmount();
            // Each readValue consumes the next tagged value, so this sequence must mirror
            // writeToParcel; swapping accountNo and userID here would silently exchange the two
            // strings, while moving accountType would fail its Integer cast with a
            // ClassCastException.
            pojo.instrumentID = ((String) in.readValue((String.class.getClassLoader())));
            pojo.accountID = ((String) in.readValue((String.class.getClassLoader())));
            pojo.accountNo = ((String) in.readValue((String.class.getClassLoader())));
            pojo.userID = ((String) in.readValue((String.class.getClassLoader())));
            // int.class.getClassLoader() is null, since primitive classes have no loader; unboxing
            // into the int field depends on writeToParcel never writing null at this position.
            pojo.accountType = ((Integer) in.readValue(int.class.getClassLoader()));
            pojo.ordType = ((String) in.readValue((String.class.getClassLoader())));
            pojo.side = ((String) in.readValue((String.class.getClassLoader())));
            pojo.amountCash = ((Double) in.readValue(double.class.getClassLoader()));
            return pojo;
        }

        @Override
        public CreateMarketOrderByAmount[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, for when a Parcel
                // carries an array of these objects.
                return (new CreateMarketOrderByAmount[size]);
        }
    };
}
