/*
 * Pairs a trading symbol with its instrument identifier as an immutable value that can be sent
 * through an Android Parcel.
 */
package org.ixraro.jstock.gui.trading;

import android.os.Parcel;
import android.os.Parcelable;

public final class SymbolEx implements Parcelable {
    public final String symbol;
    public final String instrumentID;

    public SymbolEx(String symbol, String instrumentID) {
        this.symbol = symbol;
        this.instrumentID = instrumentID;
    }

    /**
     * Reads symbol before instrumentID, matching the write order in writeToParcel; changing one
     * side without the other swaps the two strings.
     */
    private SymbolEx(Parcel in) {
        this.symbol = in.readString();
        this.instrumentID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.symbol);
        dest.writeString(this.instrumentID);
    }

    public static final Creator<SymbolEx> CREATOR = new Creator<SymbolEx>() {
        @Override
        public SymbolEx createFromParcel(Parcel in) {
            return new SymbolEx(in);
        }

        @Override
        public SymbolEx[] newArray(int size) {
            return new SymbolEx[size];
        }
    };
}
