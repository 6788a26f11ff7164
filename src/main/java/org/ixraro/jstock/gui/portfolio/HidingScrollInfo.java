/*
 * Parcelable holder for a toolbar-hiding scroll state: whether the controls are visible, the
 * toolbar height and the total scrolled distance.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Parcel;
import android.os.Parcelable;

public class HidingScrollInfo implements Parcelable {
    public boolean mControlsVisible = true;
    public int mToolbarHeight;
    public int mTotalScrolledDistance;

    public HidingScrollInfo(boolean controlsVisible, int toolbarHeight, int totalScrolledDistance) {
        this.mControlsVisible = controlsVisible;
        this.mToolbarHeight = toolbarHeight;
        this.mTotalScrolledDistance = totalScrolledDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean is written as byte 1 or 0, and the field order here must match the Parcel
        // constructor's reads.
        out.writeByte((byte) (mControlsVisible ? 1 : 0));
        out.writeInt(mToolbarHeight);
        out.writeInt(mTotalScrolledDistance);
    }

    public static final Parcelable.Creator<HidingScrollInfo> CREATOR = new Parcelable.Creator() {
        public HidingScrollInfo createFromParcel(Parcel in) {
            return new HidingScrollInfo(in);
        }

        public HidingScrollInfo[] newArray(int size) {
            return new HidingScrollInfo[size];
        }
    };

    public HidingScrollInfo(Parcel in) {
        // Reads in writeToParcel's order: byte, int, int; any nonzero byte means visible.
        mControlsVisible = in.readByte() != 0;
        mToolbarHeight = in.readInt();
        mTotalScrolledDistance = in.readInt();
    }
}
