/*
 * Lists the sell order kinds. Each pairs a string resource for the toolbar title with one for its
 * item in the order type list. Each is parcelled by its constant name and restored with valueOf.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.gui.R;

public enum SellOrderType implements Parcelable {
    /**
     * Both market kinds share the market-sell toolbar title and differ only in the text of their
     * list item.
     */
    MarketByCash(R.string.market_sell, R.string.market),
    MarketByQuantity(R.string.market_sell, R.string.market_by_quantity),
    Limit(R.string.limit_sell, R.string.limit),
    Stop(R.string.stop_sell, R.string.stop);

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int toolbarTitle;
    public final int itemTitle;

    private SellOrderType(int toolbarTitle, int itemTitle) {
        this.toolbarTitle = toolbarTitle;
        this.itemTitle = itemTitle;
    }

    public static final Creator<SellOrderType> CREATOR = new Creator<SellOrderType>() {
        @Override
        public SellOrderType createFromParcel(Parcel in) {
            return SellOrderType.valueOf(in.readString());
        }

        @Override
        public SellOrderType[] newArray(int size) {
            return new SellOrderType[size];
        }
    };
}
