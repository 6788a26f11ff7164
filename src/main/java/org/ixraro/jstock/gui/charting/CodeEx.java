/*
 * Pairs a stock Code with an optional year as a value object whose equality and hash depend on
 * both fields, and which can be passed through a Parcel.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.Code;

public class CodeEx implements Parcelable {
    public final Code code;
    public final Integer year;

    public CodeEx(Code code, Integer year) {
        this.code = code;
        this.year = year;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CodeEx)) {
            return false;
        }

        CodeEx rhs = (CodeEx)obj;
        // Each field is compared null-safely: two nulls match, a null against a non-null does not,
        // otherwise the field's equals decides.
        return
        (this.code == null ? (rhs.code != null) : !this.code.equals(rhs.code)) ? false :
        (this.year == null ? (rhs.year != null) : !this.year.equals(rhs.year)) ? false :
        true;
    }

    @Override
    public int hashCode() {
        // Combines both fields with multiplier 53 so equal pairs hash alike; with both fields null
        // the result is 53 * (53 * 7) = 19663.
        int hash = 7;
        hash = 53 * hash + (null == this.code ? 0 : this.code.hashCode());
        hash = 53 * hash + (null == this.year ? 0 : this.year.hashCode());
        return hash;
    }

    public static CodeEx create(Code code, Integer year) {
        return new CodeEx(code, year);
    }

    public static final Creator<CodeEx> CREATOR = new CodeExCreator();

    /**
     * Reads code then year, mirroring the order used in writeToParcel.
     */
    CodeEx(Parcel dest) {
        this.code = dest.readParcelable(Code.class.getClassLoader());
        this.year = dest.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.code, 0);
        dest.writeInt(this.year);
    }
}
