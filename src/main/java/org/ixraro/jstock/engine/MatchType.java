package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match of the Google Finance search: ticker (t), name (n) and exchange (e), as the service
 * names them, plus whether the stock is already in the watchlist.
 */
public class MatchType implements StockEntry, Parcelable {
    public static final Parcelable.Creator<MatchType> CREATOR = new Parcelable.Creator<MatchType>() {
        @Override
        public MatchType createFromParcel(Parcel in) {
            return new MatchType(in);
        }

        @Override
        public MatchType[] newArray(int size) {
            return new MatchType[size];
        }
    };

    public final String t;
    public final String n;
    public final String e;
    public boolean added;

    public MatchType(String t, String n, String e, boolean added) {
        this.t = t;
        this.n = n;
        this.e = e;
        this.added = added;
    }

    private MatchType(Parcel in) {
        this.t = in.readString();
        this.n = in.readString();
        this.e = in.readString();
        this.added = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(t);
        dest.writeString(n);
        dest.writeString(e);
        dest.writeInt(added ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDispName() {
        return n;
    }

    @Override
    public String getDispCode() {
        return t;
    }

    @Override
    public String getDispExchange() {
        return e == null ? "" : e;
    }

    @Override
    public boolean getAdded() {
        return added;
    }

    @Override
    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * Orders by ticker.
     */
    @Override
    public int compareTo(StockEntry other) {
        return getDispCode().compareTo(other.getDispCode());
    }
}
