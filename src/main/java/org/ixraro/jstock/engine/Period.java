package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Span of a price history chart, from one day to ten years. The chart's period tabs index
 * values(), so the declaration order is the tab order. Parcels by constant name.
 */
public enum Period implements Parcelable {
    Day1, Days7, Month1, Months3, Months6, Year1, Years5, Years10;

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
