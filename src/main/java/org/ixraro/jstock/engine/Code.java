package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class Code implements Parcelable {
    public static final Parcelable.Creator<Code> CREATOR = new Parcelable.Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };

    private String code;

    /**
     * Nulls are rejected here so equals and hashCode can dereference code directly.
     */
    public static Code newInstance(String code) {
        if (code == null) {
            throw new IllegalArgumentException("code cannot be null");
        }
        return new Code(code);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Code)) {
            return false;
        }
        final Code o = (Code)obj;
        return code.equals(o.code);
    }

    @Override
    public int hashCode() {
        // Adding the constant 527 (17 * 31) only shifts the String hash, so equal codes still give
        // equal hashes.
        return code.hashCode() + 17 * 31;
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
        dest.writeString(code);
    }

    private Code(String code) {
        this.code = code;
    }

    private Code(Parcel in) {        
        this.code = in.readString();        
    }

    @Override
    public String toString() {
        // Returns the code string itself, unchanged.
        return code;
    }
}
