/*
 * Describes each market as an enum constant whose constructor turns currency code strings into
 * Currency values once, when the enum class initializes. The three-argument constructor passes the
 * local code on as the stock currency too, so only the four-argument constants quote stocks in a
 * different unit. A Country crosses a Parcel as nothing but its constant name: writeToParcel
 * writes it and CREATOR looks the constant up again.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.R;

/**
 * The markets the app follows. Each carries the name shown to the user, its flag icon, its local
 * currency and the currency its stocks are quoted in: the local one, except where quotes are in a
 * hundredth of it (pence GBX, cents ZAC, agorot ILA). Parcels by constant name.
 */
public enum Country implements Parcelable {
    Argentina("Argentina", R.drawable.flag_placeholder, "ARS"),
    Australia("Australia", R.drawable.flag_placeholder, "AUD"),
    Austria("Austria", R.drawable.flag_placeholder, "EUR"),
    Belgium("Belgium", R.drawable.flag_placeholder, "EUR"),
    Brazil("Brazil", R.drawable.flag_placeholder, "BRL"),
    Canada("Canada", R.drawable.flag_placeholder, "CAD"),
    China("China", R.drawable.flag_placeholder, "CNY"),
    Czech("Czech Republic", R.drawable.flag_placeholder, "CZK"),
    Denmark("Denmark", R.drawable.flag_placeholder, "DKK"),
    Finland("Finland", R.drawable.flag_placeholder, "EUR"),
    France("France", R.drawable.flag_placeholder, "EUR"),
    Germany("Germany", R.drawable.flag_placeholder, "EUR"),
    HongKong("Hong Kong", R.drawable.flag_placeholder, "HKD"),
    Hungary("Hungary", R.drawable.flag_placeholder, "HUF"),
    India("India", R.drawable.flag_placeholder, "INR"),
    Indonesia("Indonesia", R.drawable.flag_placeholder, "IDR"),
    Israel("Israel", R.drawable.flag_placeholder, "ILS", "ILA"),
    Italy("Italy", R.drawable.flag_placeholder, "EUR"),
    Japan("Japan", R.drawable.flag_placeholder, "JPY"),
    Korea("Korea", R.drawable.flag_placeholder, "KRW"),
    Malaysia("Malaysia", R.drawable.flag_placeholder, "MYR"),
    Mexico("Mexico", R.drawable.flag_placeholder, "MXN"),
    Netherlands("Netherlands", R.drawable.flag_placeholder, "EUR"),
    NewZealand("New Zealand", R.drawable.flag_placeholder, "NZD"),
    Norway("Norway", R.drawable.flag_placeholder, "NOK"),
    Poland("Poland", R.drawable.flag_placeholder, "PLN"),
    Portugal("Portugal", R.drawable.flag_placeholder, "EUR"),
    Russia("Russia", R.drawable.flag_placeholder, "RUB"),
    SaudiArabia("Saudi Arabia", R.drawable.flag_placeholder, "SAR"),
    Singapore("Singapore", R.drawable.flag_placeholder, "SGD"),
    SouthAfrica("South Africa", R.drawable.flag_placeholder, "ZAR", "ZAC"),
    Spain("Spain", R.drawable.flag_placeholder, "EUR"),
    Sweden("Sweden", R.drawable.flag_placeholder, "SEK"),
    Switzerland("Switzerland", R.drawable.flag_placeholder, "CHF"),
    Taiwan("Taiwan", R.drawable.flag_placeholder, "TWD"),
    Thailand("Thailand", R.drawable.flag_placeholder, "THB"),
    Turkey("Turkey", R.drawable.flag_placeholder, "TRY"),
    UnitedKingdom("United Kingdom", R.drawable.flag_placeholder, "GBP", "GBX"),
    UnitedState("United States", R.drawable.flag_placeholder, "USD");

    public final String humanString;
    public final int icon;
    public final Currency localCurrency;
    /**
     * Differs from localCurrency only for Israel, SouthAfrica and UnitedKingdom; every other
     * constant shares one code for both.
     */
    public final Currency stockCurrency;

    /**
     * Japan("Japan", …, "JPY") becomes this("Japan", …, "JPY", "JPY"), so both fields are set from
     * the same code.
     */
    Country(String humanString, int icon, String localCurrency) {
        this(humanString, icon, localCurrency, localCurrency);
    }

    /**
     * Currency.valueOf runs while the enum initializes, so a code string it rejects there makes
     * Country itself fail to load.
     */
    Country(String humanString, int icon, String localCurrency, String stockCurrency) {
        this.humanString = humanString;
        this.icon = icon;
        this.localCurrency = Currency.valueOf(localCurrency);
        this.stockCurrency = Currency.valueOf(stockCurrency);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            // Enum.valueOf throws IllegalArgumentException for a string that names no constant. A
            // parcel therefore reads back only while the written name still matches a constant.
            return Country.valueOf(in.readString());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so there are no special contents
        // to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name() rather than humanString because createFromParcel matches constant names.
        // Czech is written as "Czech", not "Czech Republic", and UnitedState is not written as
        // "United States".
        dest.writeString(this.name());
    }
}
