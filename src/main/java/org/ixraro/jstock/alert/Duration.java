package org.ixraro.jstock.alert;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The period of the day in which background stock alert runs. The declaration order is the
 * spinner order of the settings dialog, which maps positions to ordinals.
 */
public enum Duration implements Parcelable {
    MarketOpeningHour, WholeDay;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Parcelable.Creator<Duration> CREATOR = new Parcelable.Creator<Duration>() {
        @Override
        public Duration createFromParcel(Parcel in) {
            return Duration.valueOf(in.readString());
        }

        @Override
        public Duration[] newArray(int size) {
            return new Duration[size];
        }
    };
}
