/*
 * Holds a stock's code and display symbol as an immutable pair, built only through the static
 * factories, which reject null parts. Equality and hashing use both fields. Parcelling writes the
 * code and then the symbol, and the Parcel constructor reads them back in that order.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stock as the user picks it: its code and the symbol shown for it. Equal when both are equal.
 */
public class StockInfo implements Parcelable {
    public final Code code;
    public final Symbol symbol;

    private StockInfo(Code code, Symbol symbol) {
        if (code == null || symbol == null) {
            throw new IllegalArgumentException("code and symbol cannot be null");
        }
        this.code = code;
        this.symbol = symbol;
    }

    public static StockInfo newInstance(Code code, Symbol symbol) {
        return new StockInfo(code, symbol);
    }

    public static StockInfo newInstance(Stock stock) {
        return new StockInfo(stock.code, stock.symbol);
    }

    /**
     * The same code under another symbol.
     */
    public StockInfo deriveStockInfo(Symbol symbol) {
        // Keeps this code and swaps only the symbol, so the result is unequal to this one unless
        // the symbols match; a null symbol throws.
        return new StockInfo(this.code, symbol);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StockInfo)) {
            return false;
        }
        final StockInfo o = (StockInfo) obj;
        return code.equals(o.code) && symbol.equals(o.symbol);
    }

    @Override
    public int hashCode() {
        // Mixes both fields, matching equals, so StockInfos with equal code and symbol share a
        // hash.
        return code.hashCode() * 31 + symbol.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the symbol, so two stocks with different codes but the same symbol print
        // alike.
        return symbol.toString();
    }

    /**
     * Must read in writeToParcel's order, code then symbol, or the fields come back swapped.
     */
    private StockInfo(Parcel in) {
        this.code = in.readParcelable(Code.class.getClassLoader());
        this.symbol = in.readParcelable(Symbol.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(code, flags);
        dest.writeParcelable(symbol, flags);
    }

    public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
        @Override
        public StockInfo createFromParcel(Parcel in) {
            return new StockInfo(in);
        }

        @Override
        public StockInfo[] newArray(int size) {
            return new StockInfo[size];
        }
    };
}
