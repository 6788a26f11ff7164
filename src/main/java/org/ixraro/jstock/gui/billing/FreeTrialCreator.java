/*
 * Lets Android rebuild FreeTrial objects from a Parcel and make typed FreeTrial arrays.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a FreeTrial through its parcel constructor.
 */
public final class FreeTrialCreator implements Parcelable.Creator<FreeTrial> {
    @Override
    public FreeTrial createFromParcel(Parcel in) {
        return new FreeTrial(in);
    }

    @Override
    public FreeTrial[] newArray(int size) {
        // The array holds only nulls until it is filled.
        return new FreeTrial[size];
    }
}
