/*
 * Holds one dated row of account figures, five doubles and a date string, filled by Gson and sent
 * between Android components as a Parcelable. Each double is boxed to Double by writeValue, read
 * back as Double, then unboxed into its primitive field. The six fields are written and read in
 * the same order, realizedDayPL through cash, and that shared order is the only link between
 * writeToParcel and createFromParcel.
 */
package org.ixraro.jstock.trading.account_performance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Performance implements Parcelable {
    @SerializedName("realizedDayPL")
    @Expose
    private double realizedDayPL;
    @SerializedName("unrealizedDayPL")
    @Expose
    private double unrealizedDayPL;
    @SerializedName("cumRealizedPL")
    @Expose
    private double cumRealizedPL;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("equity")
    @Expose
    private double equity;
    @SerializedName("cash")
    @Expose
    private double cash;

    /**
     * Gson uses this constructor, so JSON keys that are absent leave the doubles at 0.0 and date
     * null.
     */
    public Performance() {}

    public Performance(double realizedDayPL, double unrealizedDayPL, double cumRealizedPL, String date, double equity, double cash) {
        super();
        this.realizedDayPL = realizedDayPL;
        this.unrealizedDayPL = unrealizedDayPL;
        this.cumRealizedPL = cumRealizedPL;
        this.date = date;
        this.equity = equity;
        this.cash = cash;
    }

    public double getCash() {
        return cash;
    }

    public double getCumRealizedPL() {
        return cumRealizedPL;
    }

    public String getDate() {
        return date;
    }

    public double getEquity() {
        return equity;
    }

    public double getRealizedDayPL() {
        return realizedDayPL;
    }

    public double getUnrealizedDayPL() {
        return unrealizedDayPL;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCumRealizedPL(double cumRealizedPL) {
        this.cumRealizedPL = cumRealizedPL;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEquity(double equity) {
        this.equity = equity;
    }

    public void setRealizedDayPL(double realizedDayPL) {
        this.realizedDayPL = realizedDayPL;
    }

    public void setUnrealizedDayPL(double unrealizedDayPL) {
        this.unrealizedDayPL = unrealizedDayPL;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each primitive and writes a Double type tag before the number. The
        // fields are primitives, so no null is ever written for them.
        dest.writeValue(realizedDayPL);
        dest.writeValue(unrealizedDayPL);
        dest.writeValue(cumRealizedPL);
        dest.writeValue(date);
        dest.writeValue(equity);
        dest.writeValue(cash);
    }

    public static final Parcelable.Creator<Performance> CREATOR = new Parcelable.Creator<Performance>() {
        @Override
        public Performance createFromParcel(Parcel source) {
            Performance performance = new Performance();
            // double.class.getClassLoader() is null for a primitive type, which is harmless
            // because a Double needs no loader. The cast works only if a Double sits at this
            // position. If writes and reads fall out of step, reading the date slot here throws
            // ClassCastException for a String, or NullPointerException on unboxing if date was
            // null.
            performance.realizedDayPL = (Double) source.readValue(double.class.getClassLoader());
            performance.unrealizedDayPL = (Double) source.readValue(double.class.getClassLoader());
            performance.cumRealizedPL = (Double) source.readValue(double.class.getClassLoader());
            // date may have been written as null; readValue then returns null and the field stays
            // null.
            performance.date = (String) source.readValue(String.class.getClassLoader());
            performance.equity = (Double) source.readValue(double.class.getClassLoader());
            performance.cash = (Double) source.readValue(double.class.getClassLoader());
            return performance;
        }

        @Override
        public Performance[] newArray(int size) {
            return new Performance[size];
        }
    };
}
