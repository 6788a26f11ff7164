/*
 * Holds one dividend: stock, amount, date and an editable comment. Parcelable support lets it
 * travel as an intent extra. writeToParcel and CREATOR must read and write the fields in the same
 * order.
 */
package org.ixraro.jstock.portfolio;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;

/**
 * A dividend received for a stock on a date.
 */
public final class Dividend implements Parcelable {
    public final StockInfo stockInfo;
    public final double amount;
    public final SimpleDate date;
    /**
     * Not a constructor argument, so createFromParcel restores it by direct assignment after
     * building the object.
     */
    private String comment = "";

    public Dividend(StockInfo stockInfo, double amount, SimpleDate date) {
        this.stockInfo = stockInfo;
        this.amount = amount;
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // Passed between the dividend screens as an intent extra.
    public static final Parcelable.Creator<Dividend> CREATOR = new Parcelable.Creator<Dividend>() {
        @Override
        public Dividend createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes: stock info, amount, date, comment.
            // Changing one side alone would misread every later field.
            final StockInfo stockInfo = in.readParcelable(StockInfo.class.getClassLoader());
            final double amount = in.readDouble();
            final SimpleDate date = in.readParcelable(SimpleDate.class.getClassLoader());
            final Dividend dividend = new Dividend(stockInfo, amount, date);
            dividend.comment = in.readString();
            return dividend;
        }

        @Override
        public Dividend[] newArray(int size) {
            return new Dividend[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested parcelables unchanged.
        dest.writeParcelable(stockInfo, flags);
        dest.writeDouble(amount);
        dest.writeParcelable(date, flags);
        dest.writeString(comment);
    }
}
