package org.ixraro.jstock.gui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How watchlist rows are shown: Simple rows, or Detailed rows with more figures. The option is
 * kept in JStockOptions and switched from the main menu.
 */
public enum Layout implements Parcelable {
    Simple,
    Detailed;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written by name, so reordering the constants keeps stored values readable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Parcelable.Creator<Layout> CREATOR = new Parcelable.Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel in) {
            return Layout.valueOf(in.readString());
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };
}
