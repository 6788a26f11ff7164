package org.ixraro.jstock.gui.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an Affiliate in the order Affiliate.writeToParcel writes it: id, balance, unique id.
 */
public final class AffiliateCreator implements Parcelable.Creator<Affiliate> {
    @Override
    public Affiliate createFromParcel(Parcel in) {
        final String id = in.readString();
        final int balance = in.readInt();
        final String uniqueId = in.readString();
        return Affiliate.newInstance(id, balance, uniqueId);
    }

    @Override
    public Affiliate[] newArray(int size) {
        return new Affiliate[size];
    }
}
