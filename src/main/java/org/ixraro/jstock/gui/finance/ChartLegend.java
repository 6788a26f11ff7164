/*
 * Lists the financial measures a chart can show and makes each one Parcelable by writing its
 * constant name. createFromParcel turns that name back into a value with valueOf. Renaming a
 * constant therefore breaks reading any parcel written under the old name.
 */
package org.ixraro.jstock.gui.finance;

import android.os.Parcel;
import android.os.Parcelable;

public enum ChartLegend implements Parcelable {
    TotalRevenue,
    NetIncome,
    ProfitMargin,
    TotalAssets,
    TotalDebt,
    DebtToAssets,
    OperatingCashFlow,
    InvestingCashFlow,
    FinancingCashFlow;

    public static final Creator<ChartLegend> CREATOR = new Creator<ChartLegend>() {
        @Override
        public ChartLegend createFromParcel(Parcel in) {
            return ChartLegend.valueOf(in.readString());
        }

        @Override
        public ChartLegend[] newArray(int length) {
            return new ChartLegend[length];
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
