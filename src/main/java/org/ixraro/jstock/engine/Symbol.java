package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class Symbol implements Parcelable {
    public static final Parcelable.Creator<Symbol> CREATOR = new Parcelable.Creator<Symbol>() {
        @Override
        public Symbol createFromParcel(Parcel in) {
            return new Symbol(in);
        }

        @Override
        public Symbol[] newArray(int size) {
            return new Symbol[size];
        }
    };

    private String symbol;

    /**
     * Nulls are rejected here so equals and hashCode can dereference symbol directly.
     */
    public static Symbol newInstance(String symbol) {
        if (symbol == null) {
            throw new IllegalArgumentException("symbol cannot be null");
        }
        return new Symbol(symbol);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Symbol)) {
            return false;
        }
        final Symbol o = (Symbol)obj;
        return symbol.equals(o.symbol);
    }

    @Override
    public int hashCode() {
        // Adding the constant 527 (17 * 31) only shifts the String hash, so equal symbols still give
        // equal hashes.
        return symbol.hashCode() + 17 * 31;
    }    

    /** Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return A bitmask indicating the set of special object types marshalled
     * by this Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }    

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the string is written; the Parcel constructor reads exactly this single string
        // back.
        dest.writeString(symbol);
    }

    private Symbol(String symbol) {
        this.symbol = symbol;
    }

    private Symbol(Parcel in) {        
        this.symbol = in.readString();        
    }

    @Override
    public String toString() {
        // Returns the symbol string itself, unchanged.
        return symbol;
    }
}
