package org.ixraro.jstock.gui;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.Country;

/**
 * One row of the home menu: a watchlist, a portfolio or the indices, with its country, name and
 * number of stocks. Two rows are equal when type, country and name are; the size is left out, so
 * a new row finds an existing one of the same name.
 */
public final class HomeMenuRowInfo implements Parcelable {
    public enum Type {
        Watchlist,
        Portfolio,
        Index
    }

    public final Type type;
    public Country country;
    public final String name;
    private int size;

    private HomeMenuRowInfo(Type type, Country country, String name, int size) {
        this.type = type;
        this.country = country;
        this.name = name;
        this.size = size;
    }

    public static HomeMenuRowInfo newInstance(Type type, Country country, String name, int size) {
        return new HomeMenuRowInfo(type, country, name, size);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /** False for a row read back with a field missing, as from old or damaged JSON. */
    public boolean isValid() {
        return type != null && country != null && name != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeMenuRowInfo)) return false;
        final HomeMenuRowInfo other = (HomeMenuRowInfo) o;
        return type == other.type && country == other.country && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + (country == null ? 0 : country.hashCode());
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeParcelable(country, flags);
        dest.writeString(name);
        dest.writeInt(size);
    }

    public static final Parcelable.Creator<HomeMenuRowInfo> CREATOR = new Parcelable.Creator<HomeMenuRowInfo>() {
        @Override
        public HomeMenuRowInfo createFromParcel(Parcel in) {
            final Type type = Type.valueOf(in.readString());
            final Country country = in.readParcelable(Country.class.getClassLoader());
            final String name = in.readString();
            return new HomeMenuRowInfo(type, country, name, in.readInt());
        }

        @Override
        public HomeMenuRowInfo[] newArray(int size) {
            return new HomeMenuRowInfo[size];
        }
    };
}
