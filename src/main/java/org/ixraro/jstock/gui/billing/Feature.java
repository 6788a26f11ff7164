package org.ixraro.jstock.gui.billing;

/**
 * Premium features the app locks until one of their shops is bought. Premium unlocks every
 * feature; PremiumLite unlocks every feature except AdFree, as its description says it still
 * contains ads.
 */
public enum Feature {
    AdFree(Shop.Premium, Shop.AdFree, Shop.AdFreeSubscription),
    BackgroundAlert(Shop.Premium, Shop.PremiumLite, Shop.BackgroundAlert),
    BuySummaryChart(Shop.Premium, Shop.PremiumLite, Shop.SummaryChart),
    SellSummaryChart(Shop.Premium, Shop.PremiumLite, Shop.SummaryChart),
    DividendChart(Shop.Premium, Shop.PremiumLite, Shop.DividendChart),
    ZoomableChart(Shop.Premium, Shop.PremiumLite, Shop.ZoomableChart),
    CurrencyExchange(Shop.Premium, Shop.PremiumLite, Shop.CurrencyExchange),
    News(Shop.Premium, Shop.PremiumLite, Shop.News),
    OpenFromCloud(Shop.Premium, Shop.PremiumLite, Shop.Cloud),
    SaveToCloud(Shop.Premium, Shop.PremiumLite, Shop.Cloud),
    UnlimitedWatchlists(Shop.Premium, Shop.PremiumLite, Shop.WatchlistsPortfolios),
    UnlimitedPortfolios(Shop.Premium, Shop.PremiumLite, Shop.WatchlistsPortfolios);

    /** Shops that unlock this feature, in the order the shop dialog lists them. */
    public final Shop[] shops;

    Feature(Shop... shops) {
        this.shops = shops;
    }
}
