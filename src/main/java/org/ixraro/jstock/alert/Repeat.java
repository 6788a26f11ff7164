package org.ixraro.jstock.alert;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How often a reached background stock alert threshold notifies again. The declaration order is
 * the spinner order of the settings dialog, which maps positions to ordinals.
 */
public enum Repeat implements Parcelable {
    Everyday, Never;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Parcelable.Creator<Repeat> CREATOR = new Parcelable.Creator<Repeat>() {
        @Override
        public Repeat createFromParcel(Parcel in) {
            return Repeat.valueOf(in.readString());
        }

        @Override
        public Repeat[] newArray(int size) {
            return new Repeat[size];
        }
    };
}
