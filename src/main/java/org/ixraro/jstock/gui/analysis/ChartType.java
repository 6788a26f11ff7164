/*
 * Lists the kinds of financial chart and makes each one Parcelable by writing its constant name as
 * a string and reading it back with valueOf.
 */
package org.ixraro.jstock.gui.analysis;

import android.os.Parcel;
import android.os.Parcelable;

public enum ChartType implements Parcelable {
    Revenue, NetIncome, EPS, ROE, Dividend, DividendEPS, PE, DividendYield, AssetDebt, DebtEquity, LoanAsset, LoanDeposit, AssetEquity, DepositLiability;

    public static final Parcelable.Creator<ChartType> CREATOR = new Parcelable.Creator<ChartType>() {
        @Override
        public ChartType createFromParcel(Parcel in) {
            final String value = in.readString();
            // valueOf throws IllegalArgumentException when no constant has the parcelled name, so
            // renaming a constant breaks any parcel written under the old name.
            return ChartType.valueOf(value);
        } 

        @Override
        public ChartType[] newArray(int size) {
            return new ChartType[size];
        } 
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
