package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

public enum Country implements Parcelable {
    Argentina, Australia, Austria, Belgium, Brazil, Canada, China, Czech, Denmark, Finland, France,
    Germany, HongKong, Hungary, India, Indonesia, Israel, Italy, Japan, Korea, Malaysia, Mexico,
    Netherlands, NewZealand, Norway, Poland, Portugal, Russia, SaudiArabia, Singapore, SouthAfrica,
    Spain, Sweden, Switzerland, Taiwan, Thailand, Turkey, UnitedKingdom, UnitedState;

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return Country.valueOf(in.readString());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }
}
