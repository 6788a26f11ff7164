package org.ixraro.jstock.engine.currency;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A currency known by its 3-letter code. Besides the ISO codes, the subunit codes GBX (pence),
 * ZAC (South African cents) and ILA (agorot) are used, each worth a hundredth of its main
 * currency. One instance per code.
 */
public final class Currency implements Parcelable {
    private static final ConcurrentHashMap<String, Currency> currencies = new ConcurrentHashMap<String, Currency>();

    public final String code;

    private Currency(String code) {
        this.code = code;
    }

    public static Currency valueOf(String code) {
        Currency currency = currencies.get(code);
        if (currency == null) {
            currencies.putIfAbsent(code, new Currency(code));
            currency = currencies.get(code);
        }
        return currency;
    }

    /**
     * Like valueOf, but a code that is not 3 letters throws IllegalArgumentException.
     */
    public static Currency valueOfWithVerification(String code) {
        if (code == null || !code.matches("[A-Za-z]{3}")) {
            throw new IllegalArgumentException("Invalid currency code " + code);
        }
        return valueOf(code);
    }

    public boolean isGBX() {
        return code.equals("GBX");
    }

    public boolean isZAC() {
        return code.equals("ZAC");
    }

    public boolean isILA() {
        return code.equals("ILA");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Currency)) return false;
        return code.equals(((Currency) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }

    // Parcelled by code, so an unparcelled currency is the same instance as valueOf gives.
    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }
}
