/*
 * Names the two statement templates, each carrying a lowercase identifier in intrinioString. A
 * value is parcelled by its constant name, not that string, and createFromParcel restores it with
 * valueOf.
 */
package org.ixraro.jstock.gui.finance.statement;

import android.os.Parcel;
import android.os.Parcelable;

public enum Template implements Parcelable {
    Financial("financial"),
    Industrial("industrial");

    public final String intrinioString;
    Template(String intrinioString) {
        this.intrinioString = intrinioString;
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return Template.valueOf(in.readString());
        }

        @Override
        public Template[] newArray(int length) {
            return new Template[length];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
