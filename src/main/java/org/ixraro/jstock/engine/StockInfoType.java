package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search result row: the stock and whether it is already in the watchlist. Only added may
 * change after construction.
 */
public class StockInfoType implements Parcelable {
    public final StockInfo stockInfo;
    public boolean added;

    public StockInfoType(StockInfo stockInfo, boolean added) {
        this.stockInfo = stockInfo;
        this.added = added;
    }

    @Override
    public String toString() {
        // The auto complete list filters on this text.
        return stockInfo.toString();
    }

    private StockInfoType(Parcel in) {
        this.stockInfo = in.readParcelable(StockInfo.class.getClassLoader());
        this.added = in.readByte() == (byte) 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stockInfo, flags);
        dest.writeByte((byte) (added ? 1 : 0));
    }

    public static final Creator<StockInfoType> CREATOR = new Creator<StockInfoType>() {
        @Override
        public StockInfoType createFromParcel(Parcel in) {
            return new StockInfoType(in);
        }

        @Override
        public StockInfoType[] newArray(int size) {
            return new StockInfoType[size];
        }
    };
}
