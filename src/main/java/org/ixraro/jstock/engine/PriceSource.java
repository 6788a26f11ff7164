package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a country's prices come from; the user picks one per country. Parcels by constant name.
 */
public enum PriceSource implements Parcelable {
    Yahoo,
    Google,
    IEX;

    public static final Creator<PriceSource> CREATOR = new Creator<PriceSource>() {
        @Override
        public PriceSource createFromParcel(Parcel in) {
            return PriceSource.valueOf(in.readString());
        }

        @Override
        public PriceSource[] newArray(int size) {
            return new PriceSource[size];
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
