/*
 * Holds an immutable currency symbol together with four display flags: the side of the amount,
 * spacing, a smaller symbol and a smaller decimal fraction. Instances come from newInstance, from
 * setSmallerDecimalFraction, which copies with one flag changed, or from a Parcel. Equals and
 * hashCode use all five fields, so equal options can be matched or used as keys. It can be stored
 * through Java serialization as well as passed as a parcel.
 */
package org.ixraro.jstock.gui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Describes how a currency symbol is shown next to an amount.
 */
public class CurrencySymbolOption implements Parcelable, Serializable {
    public static final String BAHT = "฿";
    public static final String DOLLAR = "$";
    public static final String EURO = "€";
    public static final String KORUNA = "Kč";
    public static final String LIRA = "₺";
    public static final String POUND = "£";
    public static final String RIYAL = "\uFDFC";
    public static final String RUBLE = "₽";
    public static final String RUPEE = "₨";
    public static final String SHEKEL = "₪";
    public static final String WON = "₩";
    public static final String YEN = "¥";
    public static final String ZLOTY = "zł";

    /**
     * Compared with String.equals in equals, so two instances holding the same text count as the
     * same symbol.
     */
    public final String symbol;
    public final boolean afterAmount;
    public final boolean hasSpace;
    public final boolean smallerSymbol;
    public final boolean smallerDecimalFraction;

    @NonNull
    public static CurrencySymbolOption newInstance(String symbol, boolean afterAmount, boolean hasSpace, boolean smallerSymbol, boolean smallerDecimalFraction) {
        return new CurrencySymbolOption(symbol, afterAmount, hasSpace, smallerSymbol, smallerDecimalFraction);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof CurrencySymbolOption)) {
            return false;
        }

        CurrencySymbolOption currencySymbolOption = (CurrencySymbolOption)o;

        // Equal only when the text and all four flags match; "$" before the amount and "$" after
        // it are different options.
        return symbol.equals(currencySymbolOption.symbol) &&
               afterAmount == currencySymbolOption.afterAmount &&
               hasSpace == currencySymbolOption.hasSpace &&
               smallerSymbol == currencySymbolOption.smallerSymbol &&
               smallerDecimalFraction == currencySymbolOption.smallerDecimalFraction;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals so equal options hash alike; for symbol hash h and
        // all flags false the result is (527 + h) * 923521, wrapping on int overflow.
        int result = 17;
        result = 31 * result + symbol.hashCode();
        result = 31 * result + (afterAmount ? 1 : 0);
        result = 31 * result + (hasSpace ? 1 : 0);
        result = 31 * result + (smallerSymbol ? 1 : 0);
        result = 31 * result + (smallerDecimalFraction ? 1 : 0);
        return result;
    }

    @NonNull
    public CurrencySymbolOption setSmallerDecimalFraction(boolean smallerDecimalFraction) {
        // Fields are final, so this builds a new instance with the other four fields copied and
        // leaves the receiver unchanged.
        return new CurrencySymbolOption(this.symbol, this.afterAmount, this.hasSpace, this.smallerSymbol, smallerDecimalFraction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Writes the symbol and then four flag bytes; the Parcel constructor reads them back in
        // this same order.
        out.writeString(symbol);
        out.writeByte((byte)(afterAmount ? 1 : 0));
        out.writeByte((byte)(hasSpace ? 1 : 0));
        out.writeByte((byte)(smallerSymbol ? 1 : 0));
        out.writeByte((byte)(smallerDecimalFraction ? 1 : 0));
    }

    public static final Parcelable.Creator<CurrencySymbolOption> CREATOR = new Parcelable.Creator<CurrencySymbolOption>() {
        @NonNull
        public CurrencySymbolOption createFromParcel(@NonNull Parcel in) {
            return new CurrencySymbolOption(in);
        }

        @NonNull
        public CurrencySymbolOption[] newArray(int size) {
            return new CurrencySymbolOption[size];
        }
    };

    private CurrencySymbolOption(String symbol, boolean afterAmount, boolean hasSpace, boolean smallerSymbol, boolean smallerDecimalFraction) {
        this.symbol = symbol;
        this.afterAmount = afterAmount;
        this.hasSpace = hasSpace;
        this.smallerSymbol = smallerSymbol;
        this.smallerDecimalFraction = smallerDecimalFraction;
    }

    private CurrencySymbolOption(@NonNull Parcel in) {
        this.symbol = in.readString();
        // Only byte 1 reads as true, which matches the 1 or 0 that writeToParcel stores.
        this.afterAmount = in.readByte() == 1;
        this.hasSpace = in.readByte() == 1;
        this.smallerSymbol = in.readByte() == 1;
        this.smallerDecimalFraction = in.readByte() == 1;
    }

    /**
     * Fixes the serialization version id; changing it makes previously serialized instances fail
     * to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5670998056430825448L;
}
