package org.ixraro.jstock.engine.finance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reporting period of a financial statement. Tabs index values(), so the declaration order is the
 * tab order. intrinioString is the period's name in the financial data API.
 */
public enum Period implements Parcelable {
    Quarterly("QTR"),
    Yearly("FY");

    public final String intrinioString;

    Period(String intrinioString) {
        this.intrinioString = intrinioString;
    }

    // Parcels by constant name, so statement screens can pass it in intent extras.
    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return Period.valueOf(in.readString());
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }
}
