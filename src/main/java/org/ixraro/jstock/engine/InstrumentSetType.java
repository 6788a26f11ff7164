/*
 * Bundles a search query string with the instruments found for it, so the pair can travel in an
 * Android Parcel. The Parcel constructor reads back in the order writeToParcel writes, query then
 * typed list, so both must change together.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InstrumentSetType implements Parcelable {
    public final String Query;
    public final List<InstrumentType> Instruments;

    /**
     * Stores the caller's list itself, so later changes to that list show through Instruments.
     */
    private InstrumentSetType(String Query, List<InstrumentType> Instruments) {
        this.Query = Query;
        this.Instruments = Instruments;
    }

    private InstrumentSetType(Parcel in) {
        this.Query = in.readString();
        // readTypedList fills an existing list, so a fresh one is created first; each element is
        // rebuilt through InstrumentType.CREATOR.
        this.Instruments = new ArrayList<>();
        in.readTypedList(this.Instruments, InstrumentType.CREATOR);
    }

    public static InstrumentSetType newInstance(String Query, List<InstrumentType> Instruments) {
        return new InstrumentSetType(Query, Instruments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Query);
        dest.writeTypedList(Instruments);
    }

    public static final Creator<InstrumentSetType> CREATOR = new Creator<InstrumentSetType>() {
        @Override
        public InstrumentSetType createFromParcel(Parcel in) {
            return new InstrumentSetType(in);
        }

        @Override
        public InstrumentSetType[] newArray(int size) {
            return new InstrumentSetType[size];
        }
    };
}
