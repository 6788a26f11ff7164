/*
 * Lists the user data files kept in the storage root by bare file name and lets the constants
 * travel as parcels.
 */
package org.ixraro.jstock.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Files inside storage root,
 * for storing user data.
 */
public enum UserDataFile implements Parcelable {
    JstockOptionsJson("jstockoptions.json"),
    IndicesCsv("indices.csv"),
    PortfolioInfosCsv("portfolioinfos.csv"),
    WatchlistInfosCsv("watchlistinfos.csv");
    
    private final String filename;
    
    private UserDataFile(String filename) {
        this.filename = filename;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Parcels the constant name, such as IndicesCsv, because createFromParcel looks it up with
        // valueOf; the file name would not match.
        dest.writeString(this.name());
    }

    @NonNull
    public static final Parcelable.Creator<UserDataFile> CREATOR = new Parcelable.Creator<UserDataFile>() {
        @NonNull
        @Override
        public UserDataFile createFromParcel(Parcel in) {
            return UserDataFile.valueOf(in.readString());
        }

        @NonNull
        @Override
        public UserDataFile[] newArray(int size) {
            return new UserDataFile[size];
        }
    };

    /**
     * Returns only the file name, e.g. "indices.csv" for IndicesCsv, with no directory, so callers
     * must join it to a path themselves.
     */
    public String get() {
        return this.filename;
    }
}
