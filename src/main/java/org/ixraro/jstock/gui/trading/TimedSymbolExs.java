/*
 * Carries a list of SymbolEx values together with a timestamp through an Android Parcel.
 */
package org.ixraro.jstock.gui.trading;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TimedSymbolExs implements Parcelable {
    /**
     * The class owns this list: the constructor copies the given entries into it, so later changes
     * to the caller's list do not show here, though this list itself stays mutable.
     */
    public final List<SymbolEx> symbolExs = new ArrayList<>();
    public final long timestamp;

    public TimedSymbolExs(long timestamp, List<SymbolEx> symbolExs) {
        this.timestamp = timestamp;
        this.symbolExs.addAll(symbolExs);
    }

    private TimedSymbolExs(Parcel in) {
        // The timestamp is read first because writeToParcel writes it before the list.
        this.timestamp = in.readLong();
        in.readTypedList(this.symbolExs, SymbolEx.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeTypedList(this.symbolExs);
    }

    public static final Creator<TimedSymbolExs> CREATOR = new Creator<TimedSymbolExs>() {

        @Override
        public TimedSymbolExs createFromParcel(Parcel in) {
            return new TimedSymbolExs(in);
        }

        @Override
        public TimedSymbolExs[] newArray(int size) {
            return new TimedSymbolExs[size];
        }
    };
}
