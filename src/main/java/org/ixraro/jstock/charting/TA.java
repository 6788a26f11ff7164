/*
 * Pairs one of two Type constants, EMA or SMA, with a non-null parameter object of any class.
 * Instances are built only through newInstance. TA itself is Serializable, while the nested Type
 * is Parcelable and travels as its constant name. Both equals and hashCode use both fields, so two
 * TA values match only when their types and parameters are equal.
 */
package org.ixraro.jstock.charting;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TA implements Serializable {
    public enum Type implements Parcelable {
        EMA,
        SMA;

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel parcel) {
                // Reads back the name written by writeToParcel. valueOf throws
                // IllegalArgumentException when the string names no constant.
                final String s = parcel.readString();
                return Type.valueOf(s);
            }

            @Override
            public Type[] newArray(int i) {
                return new Type[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name());
        }
    }

    public final Type type;
    public final Object parameter;
    
    private static final long serialVersionUID = 1144680947679057484L;

    /**
     * Private, so callers must go through newInstance. A null in either argument fails here,
     * before any field is set.
     */
    private TA(Type type, Object parameter) {
        if (type == null || parameter == null) {
            throw new IllegalArgumentException("Method arguments cannot be null");
        }
        this.type = type;
        this.parameter = parameter;
    }
    
    public static TA newInstance(Type type, Object parameter) {
        return new TA(type, parameter);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TA)) {
            return false;
        }
        final TA o = (TA) obj;
        return (((this.type == null) ?
                    (o.type == null) :
                    this.type.equals(o.type))
                &&
                ((this.parameter == null) ?
                    (o.parameter == null) :
                    this.parameter.equals(o.parameter)));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Folds in the two field hashes as 53 * (53 * 7 + typeHash) + paramHash, which is 19663 +
        // 53 * typeHash + paramHash.
        hash = 53 * hash + ((this.type == null) ? 0 : this.type.hashCode());
        hash = 53 * hash + ((this.parameter == null) ? 0 : this.parameter.hashCode());
        return hash;
    }
}
