package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One autocomplete match of the Yahoo Finance search: symbol, name, exchange and type, as the
 * service names them, plus whether the stock is already in the watchlist.
 */
public class ResultType implements StockEntry, Parcelable {
    public static final Parcelable.Creator<ResultType> CREATOR = new Parcelable.Creator<ResultType>() {
        @Override
        public ResultType createFromParcel(Parcel in) {
            return new ResultType(in);
        }

        @Override
        public ResultType[] newArray(int size) {
            return new ResultType[size];
        }
    };

    public final String symbol;
    public final String name;
    public final String exch;
    public final String type;
    public final String exchDisp;
    public final String typeDisp;
    public boolean added;

    public ResultType(String symbol, String name, boolean added) {
        this.symbol = symbol;
        this.name = name;
        this.exch = null;
        this.type = null;
        this.exchDisp = null;
        this.typeDisp = null;
        this.added = added;
    }

    private ResultType(Parcel in) {
        this.symbol = in.readString();
        this.name = in.readString();
        this.exch = in.readString();
        this.type = in.readString();
        this.exchDisp = in.readString();
        this.typeDisp = in.readString();
        this.added = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeString(exch);
        dest.writeString(type);
        dest.writeString(exchDisp);
        dest.writeString(typeDisp);
        dest.writeInt(added ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDispName() {
        return name;
    }

    @Override
    public String getDispCode() {
        return symbol;
    }

    /**
     * The exchange as shown to users; empty when the match names none.
     */
    @Override
    public String getDispExchange() {
        return exchDisp == null ? "" : exchDisp;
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
     * Orders by symbol.
     */
    @Override
    public int compareTo(StockEntry other) {
        return getDispCode().compareTo(other.getDispCode());
    }
}
