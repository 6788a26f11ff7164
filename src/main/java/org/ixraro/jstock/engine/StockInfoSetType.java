package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks found for one searched string, sent from the auto complete service to the activity.
 * Every row starts as not added; the receiver marks the ones in its watchlist.
 */
public class StockInfoSetType implements Parcelable {
    public final String searchedString;
    public final List<StockInfoType> stockInfoTypes;

    public StockInfoSetType(List<StockInfo> stockInfos, String searchedString) {
        this.searchedString = searchedString;
        this.stockInfoTypes = new ArrayList<StockInfoType>();
        for (StockInfo stockInfo : stockInfos) {
            this.stockInfoTypes.add(new StockInfoType(stockInfo, false));
        }
    }

    private StockInfoSetType(Parcel in) {
        this.searchedString = in.readString();
        this.stockInfoTypes = new ArrayList<StockInfoType>();
        in.readTypedList(this.stockInfoTypes, StockInfoType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchedString);
        dest.writeTypedList(stockInfoTypes);
    }

    public static final Creator<StockInfoSetType> CREATOR = new Creator<StockInfoSetType>() {
        @Override
        public StockInfoSetType createFromParcel(Parcel in) {
            return new StockInfoSetType(in);
        }

        @Override
        public StockInfoSetType[] newArray(int size) {
            return new StockInfoSetType[size];
        }
    };
}
