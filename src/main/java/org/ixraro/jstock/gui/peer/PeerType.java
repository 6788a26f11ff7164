/*
 * Lists the metrics that peers can be compared on. Each metric carries a string resource id for
 * its label, whether a lower value ranks better, and whether it is shown as a percentage. A metric
 * crosses a Parcel as its constant name, and is restored with valueOf.
 */
package org.ixraro.jstock.gui.peer;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.gui.R;

public enum PeerType implements Parcelable {
    pe_ratio(R.string.stats_pe_ratio, true, false),
    dividend_yield(R.string.stats_dividend_yield, false, true),
    roe(R.string.roe_long, false, true),
    roa(R.string.roa_long, false, true),
    price_to_book(R.string.price_to_book, true, false),
    price_to_revenue(R.string.price_to_revenue, true, false);

    public static final Creator<PeerType> CREATOR = new Creator<PeerType>() {
        @Override
        public PeerType createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException if the string does not match a constant
            // name, so it must read back exactly what writeToParcel wrote.
            return PeerType.valueOf(in.readString());
        }

        @Override
        public PeerType[] newArray(int size) {
            return new PeerType[size];
        }
    };
    public final int title;
    /**
     * True only for the three ratio metrics that have price in them. For them, a lower value
     * counts as better.
     */
    public final boolean smallerIsBetter;
    public final boolean isPercentage;

    PeerType(int title, boolean smallerIsBetter, boolean isPercentage) {
        this.title = title;
        this.smallerIsBetter = smallerIsBetter;
        this.isPercentage = isPercentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written; the constructor fields come back from the constant itself.
        dest.writeString(this.name());
    }
}
