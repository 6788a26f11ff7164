package org.ixraro.jstock.alert;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Background stock alert's type.
 *
 */
public class BackgroundStockAlertType implements Parcelable {

    /**
     * Pair of settings that decides when background alerts run and how often they repeat.
     */
    private Duration duration;
    private Repeat repeat;

    /**
     * Creates the instance of this class with given Duration and Repeat
     * setting.
     *
     * @param duration the background duration period that it shall work correctly
     * @param repeat the repeat type
     * @return the created instance of this class.
     */
    public static BackgroundStockAlertType newInstance(Duration duration, Repeat repeat) {
        return new BackgroundStockAlertType(duration, repeat);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: duration first, then
        // repeat.
        dest.writeParcelable(duration, 0);
        dest.writeParcelable(repeat, 0);
    }

    private BackgroundStockAlertType(Duration duration, Repeat repeat) {
        this.duration = duration;
        this.repeat = repeat;
    }

    private BackgroundStockAlertType(Parcel parcel) {
        duration = parcel.readParcelable(Duration.class.getClassLoader());
        repeat = parcel.readParcelable(Repeat.class.getClassLoader());
    }

    public static final Parcelable.Creator<BackgroundStockAlertType> CREATOR = new Parcelable.Creator<BackgroundStockAlertType>() {
        @Override
        public BackgroundStockAlertType createFromParcel(Parcel in) {
            return new BackgroundStockAlertType(in);
        }
        @Override
        public BackgroundStockAlertType[] newArray(int size) {
            return new BackgroundStockAlertType[size];
        }
    };

    public Duration getDuration() {
        return duration;
    }

    public Repeat getRepeat() {
        return repeat;
    }

    /**
     * Setters change this instance in place and return it, so calls can be chained.
     */
    public BackgroundStockAlertType setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    public BackgroundStockAlertType setRepeat(Repeat repeat) {
        this.repeat = repeat;
        return this;
    }
}
