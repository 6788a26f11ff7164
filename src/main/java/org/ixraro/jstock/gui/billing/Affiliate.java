/*
 * Holds an immutable affiliate record of an id, an integer balance and a unique id, built through
 * newInstance and flattened into an Android Parcel field by field.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class Affiliate implements Parcelable {
    public final String id;
    public final int balance;
    public final String uniqueId;
    public static final Creator<Affiliate> CREATOR = new AffiliateCreator();

    public static Affiliate newInstance(String id, int balance, String uniqueId) {
        return new Affiliate(id, balance, uniqueId);
    }

    private Affiliate(String id, int balance, String uniqueId) {
        this.id = id;
        this.balance = balance;
        this.uniqueId = uniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, balance, uniqueId, so whatever rebuilds an Affiliate must read
        // them back in exactly this order.
        dest.writeString(this.id);
        dest.writeInt(this.balance);
        dest.writeString(this.uniqueId);
    }
}
