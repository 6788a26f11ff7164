package org.ixraro.jstock.gui.charting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CodeEx from the parcel written by CodeEx.writeToParcel.
 */
public final class CodeExCreator implements Parcelable.Creator<CodeEx> {

    @Override
    public CodeEx createFromParcel(Parcel source) {
        return new CodeEx(source);
    }

    @Override
    public CodeEx[] newArray(int size) {
        return new CodeEx[size];
    }
}
