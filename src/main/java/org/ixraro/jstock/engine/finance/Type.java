package org.ixraro.jstock.engine.finance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Kind of financial statement. intrinioString is the statement's name in the financial data API.
 */
public enum Type implements Parcelable {
    IncomeStatement("income_statement"),
    BalanceSheet("balance_sheet"),
    CashFlow("cash_flow_statement");

    public final String intrinioString;

    Type(String intrinioString) {
        this.intrinioString = intrinioString;
    }

    // Parcels by constant name, so statement screens can pass it in intent extras.
    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return Type.valueOf(in.readString());
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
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
