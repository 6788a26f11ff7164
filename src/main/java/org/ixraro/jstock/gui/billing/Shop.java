/*
 * Enumerates the purchasable products, each pairing a regular SKU, a promo SKU and a product type
 * of "inapp" or "subs". skuToShop maps a SKU string back to its constant, and isInApp and
 * isSubscription classify a constant by its type. The Parcelable methods pass a constant between
 * components by its constant name.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All products available in the shop.
 */
public enum Shop implements Parcelable {
  Premium("premium", "premium_promo", "inapp"),
  AdFree("adfree", "adfree_promo", "inapp"),
  Cloud("cloud", "cloud_promo", "inapp"),
  SummaryChart("summary_chart", "summary_chart_promo", "inapp"),
  DividendChart("dividend_chart", "dividend_chart_promo", "inapp"),
  ZoomableChart("zoomable_chart", "zoomable_chart_promo", "inapp"),
  SelectableChartPeriod("selectable_chart_period", "selectable_chart_period_promo", "inapp"),
  WatchlistsPortfolios("watchlists_portfolios", "watchlists_portfolios_promo", "inapp"),
  News("news", "news_promo", "inapp"),
  BackgroundAlert("background_alert", "background_alert_promo", "inapp"),
  CurrencyExchange("currency_exchange", "currency_exchange_promo", "inapp"),
  PremiumLite("premium_lite", "premium_lite_promo", "inapp"),
  AdFreeSubscription("adfree_subscription_399_without_free_trial", "adfree_subscription_399", "subs");

  /** sku */
  public final String sku;

  /** Promo code SKU */
  public final String sku_promo;

  /** Product type */
  public final String sku_type;

  Shop(String sku, String sku_promo, String sku_type) {
    this.sku = sku;
    this.sku_promo = sku_promo;
    this.sku_type = sku_type;
  }

  /** Returns {@link Shop} from {@code sku}.
    * 
    * @param sku sku or promo sku to search
    * @return {@link Shop} if found or null if not
    */
  public static Shop skuToShop(String sku) {
    // Scans in declaration order and returns the first constant whose regular or promo SKU equals
    // the argument; a null argument matches nothing, since equals(null) is false, so it yields
    // null.
    for (Shop shop : Shop.values()) {
      if (shop.sku.equals(sku) || shop.sku_promo.equals(sku)) {
        return shop;
      }
    }

    return null;
  }

  /**
   * Exactly one of isInApp and isSubscription is true for every constant listed above, because
   * each type is one of those two literals.
   */
  public boolean isInApp() {
    return "inapp".equals(sku_type);
  }

  public boolean isSubscription() {
    return "subs".equals(sku_type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Only the constant name is written, and createFromParcel rebuilds it with valueOf, so the
    // reading side must have a constant of the same name or valueOf throws
    // IllegalArgumentException.
    out.writeString(name());
  }

  public static final Creator<Shop> CREATOR =
      new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
          return Shop.valueOf(in.readString());
        }

        @Override
        public Shop[] newArray(int size) {
          return new Shop[size];
        }
      };

}
