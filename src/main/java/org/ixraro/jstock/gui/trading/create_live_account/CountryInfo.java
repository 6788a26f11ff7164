/*
 * Immutable record of one country: its display name, two- and three-letter ISO codes, an optional
 * calling code, and a form of the name used for comparisons.
 */
package org.ixraro.jstock.gui.trading.create_live_account;

public class CountryInfo
{
    public final String display;
    // Display name normalized for comparison.
    public final String displayForCompared;
    public final String iso2;
    public final String iso3;
    public final String callingCode;

    public CountryInfo(String display, String iso2, String iso3) {
        // Leaves the calling code null.
        this(display, iso2, iso3 ,null);
    }

    public CountryInfo(String display, String iso2, String iso3, String callingCode) {
        this.display = display;
        // Replaces Å with A, so "Åland" compares as "Aland". The display name must be non-null
        // here.
        this.displayForCompared = this.display.replaceAll("\\u00C5", "A");
        this.iso2 = iso2;
        this.iso3 = iso3;
        this.callingCode = callingCode;
    }

    // Create a copy, with different calling code.
    public CountryInfo newInstance(String callingCode) {
        // The other three fields are carried over unchanged.
        return new CountryInfo(this.display, this.iso2, this.iso3, callingCode);
    }
}
