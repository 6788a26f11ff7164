/*
 * Immutable triple of phone input mask, hint and raw value that can be passed through a Parcel.
 */
package org.ixraro.jstock.gui.trading.create_live_account;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumberInput implements Parcelable {
    public final String mask;
    public final String hint;
    public final String raw;

    public PhoneNumberInput(String mask, String hint, String raw) {
        this.mask = mask;
        this.hint = hint;
        this.raw = raw;
    }

    @Override
    public int describeContents() {
        // No file descriptors are contained.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The private Parcel constructor must read the fields back in this same order: mask, hint,
        // raw.
        parcel.writeString(mask);
        parcel.writeString(hint);
        parcel.writeString(raw);
    }

    /**
     * The Parcelable machinery uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PhoneNumberInput> CREATOR = new Creator<PhoneNumberInput>() {
        @Override
        public PhoneNumberInput createFromParcel(Parcel parcel) {
            return new PhoneNumberInput(parcel);
        }

        @Override
        public PhoneNumberInput[] newArray(int size) {
            return new PhoneNumberInput[size];
        }
    };

    private PhoneNumberInput(Parcel parcel) {
        mask = parcel.readString();
        hint = parcel.readString();
        raw = parcel.readString();
    }

}
