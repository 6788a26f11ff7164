/*
 * Lists the buy order types, each pairing a toolbar-title string resource with a list-item-title
 * resource, and is Parcelable by constant name so a type can travel in bundles and intents.
 */
package org.ixraro.jstock.gui.trading.buy_sell;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.gui.R;

public enum BuyOrderType implements Parcelable {
    MarketByCash(R.string.market_buy, R.string.market),
    /**
     * Shares the toolbar title with MarketByCash; the two differ only in their item title.
     */
    MarketByQuantity(R.string.market_buy, R.string.market_by_quantity),
    Limit(R.string.limit_buy, R.string.limit),
    Stop(R.string.stop_buy, R.string.stop);

    // Title to be displayed in the toolbar.
    public final int toolbarTitle;
    // Title to be displayed as an item.
    public final int itemTitle;
    
    BuyOrderType(int toolbarTitle, int itemTitle) {
        this.toolbarTitle = toolbarTitle;
        this.itemTitle = itemTitle;
    }

    public static final Creator<BuyOrderType> CREATOR = new Creator<BuyOrderType>() {
        @Override
        public BuyOrderType createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException if the parcelled name matches no constant.
            return BuyOrderType.valueOf(in.readString());
        }

        @Override
        public BuyOrderType[] newArray(int size) {
            return new BuyOrderType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
