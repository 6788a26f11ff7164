/*
 * Holds one tradable instrument (its symbol, display name, identifier and an added flag) and
 * flattens it to a Parcel. symbol and name are fixed after construction, while instrumentID and
 * added stay mutable. toString returns the symbol, and subclasses may replace it.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class InstrumentType implements Parcelable {
    public final String symbol;

    public final String name;

    public String instrumentID;
    public boolean added = false;

    public InstrumentType(String symbol, String name, String instrumentID, boolean added) {
        this.symbol = symbol;
        this.name = name;
        this.instrumentID = instrumentID;
        this.added = added;
    }

    @Override
    public String toString() {
        return this.symbol.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: symbol, name, instrumentID,
     * then added.
     */
    private InstrumentType(Parcel in) {
        this.symbol = in.readString();
        this.name = in.readString();
        this.instrumentID = in.readString();
        // Reads back the single byte written for added: 1 becomes true, and any other value false.
        this.added = in.readByte() == (byte)1;
    }

    public static InstrumentType newInstance(String symbol, String name, String instrumentID, boolean added) {
        return new InstrumentType(symbol, name, instrumentID, added);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeString(instrumentID);
        dest.writeByte((byte)(added ? 1 : 0));
    }

    public static final Creator<InstrumentType> CREATOR = new Creator<InstrumentType>() {
        @Override
        public InstrumentType createFromParcel(Parcel in) {
            return new InstrumentType(in);
        }

        @Override
        public InstrumentType[] newArray(int size) {
            return new InstrumentType[size];
        }
    };
}
