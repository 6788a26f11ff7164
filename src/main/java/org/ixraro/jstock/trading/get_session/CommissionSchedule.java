/*
 * Holds six values of a commission schedule, each bound by Gson to the JSON key in its annotation,
 * and makes the object Parcelable so it can be passed between Android components. The class
 * computes nothing, and its getters and setters only read and replace fields. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel matches
 * values by position rather than by name.
 */
package org.ixraro.jstock.trading.get_session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Silences unused-member warnings for every member of the class, so accessors with no caller are
 * not flagged.
 */
@SuppressWarnings("unused")
public class CommissionSchedule implements Parcelable
{

    @Expose
    @SerializedName("baseRate")
    private double baseRate;
    @Expose
    @SerializedName("baseShares")
    private int baseShares;
    @Expose
    @SerializedName("excessRate")
    private double excessRate;
    @Expose
    @SerializedName("fractionalRate")
    private double fractionalRate;
    @Expose
    @SerializedName("shareAmountRounding")
    private String shareAmountRounding;
    @Expose
    @SerializedName("subscription")
    private boolean subscription;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CommissionSchedule() {
    }

    /**
     * Sets all six fields at once. The no-argument constructor instead leaves the numbers at zero,
     * subscription false and shareAmountRounding null until Gson or the setters fill them.
     */
    public CommissionSchedule(double baseRate, int baseShares, double excessRate, double fractionalRate, String shareAmountRounding, boolean subscription) {
        this.baseRate = baseRate;
        this.baseShares = baseShares;
        this.excessRate = excessRate;
        this.fractionalRate = fractionalRate;
        this.shareAmountRounding = shareAmountRounding;
        this.subscription = subscription;
    }

    /**
     * 
     * @return
     *     The baseRate
     */
    public double getBaseRate() {
        return baseRate;
    }

    /**
     * 
     * @param baseRate
     *     The baseRate
     */
    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    /**
     * 
     * @return
     *     The baseShares
     */
    public int getBaseShares() {
        return baseShares;
    }

    /**
     * 
     * @param baseShares
     *     The baseShares
     */
    public void setBaseShares(int baseShares) {
        this.baseShares = baseShares;
    }

    /**
     * 
     * @return
     *     The excessRate
     */
    public double getExcessRate() {
        return excessRate;
    }

    /**
     * 
     * @param excessRate
     *     The excessRate
     */
    public void setExcessRate(double excessRate) {
        this.excessRate = excessRate;
    }

    /**
     * 
     * @return
     *     The fractionalRate
     */
    public double getFractionalRate() {
        return fractionalRate;
    }

    /**
     * 
     * @param fractionalRate
     *     The fractionalRate
     */
    public void setFractionalRate(double fractionalRate) {
        this.fractionalRate = fractionalRate;
    }

    /**
     * 
     * @return
     *     The shareAmountRounding
     */
    public String getShareAmountRounding() {
        return shareAmountRounding;
    }

    /**
     * 
     * @param shareAmountRounding
     *     The shareAmountRounding
     */
    public void setShareAmountRounding(String shareAmountRounding) {
        this.shareAmountRounding = shareAmountRounding;
    }

    /**
     * 
     * @return
     *     The subscription
     */
    public boolean isSubscription() {
        return subscription;
    }

    /**
     * 
     * @param subscription
     *     The subscription
     */
    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * Writes the fields in a fixed order. Each writeValue call boxes a primitive and records a
     * type tag, which readValue later uses to return a Double, Integer, Boolean or String. A new
     * field must be added here and in createFromParcel at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(baseRate);
        dest.writeValue(baseShares);
        dest.writeValue(excessRate);
        dest.writeValue(fractionalRate);
        dest.writeValue(shareAmountRounding);
        dest.writeValue(subscription);
    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommissionSchedule> CREATOR = new Parcelable.Creator<CommissionSchedule>() {
        @Override
        public CommissionSchedule createFromParcel(Parcel parcel) {
            final CommissionSchedule commissionSchedule = new CommissionSchedule();
            // Reads the values in the order writeToParcel wrote them, and each result is cast to
            // its boxed type and unboxed. Swapping two of these lines would put one rate into
            // another field, or make a cast fail. A primitive class has a null loader, which is
            // enough for these built-in types.
            commissionSchedule.baseRate = (Double) parcel.readValue(double.class.getClassLoader());
            commissionSchedule.baseShares = (Integer) parcel.readValue(int.class.getClassLoader());
            commissionSchedule.excessRate = (Double) parcel.readValue(double.class.getClassLoader());
            commissionSchedule.fractionalRate = (Double) parcel.readValue(double.class.getClassLoader());
            // A null shareAmountRounding was written with a null tag and reads back as null.
            commissionSchedule.shareAmountRounding = (String) parcel.readValue(String.class.getClassLoader());
            commissionSchedule.subscription = (Boolean) parcel.readValue(boolean.class.getClassLoader());
            return commissionSchedule;
        }

        @Override
        public CommissionSchedule[] newArray(int size) {
            // Parcel uses this to build typed arrays, and every slot starts as null.
            return (new CommissionSchedule[size]);
        }
    };

}
