package app.promo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;

/**
 * Decides which premium features the user owns, from the shop flags kept in the options, and
 * holds the shop's shared helpers (titles, demos, the row expand animation).
 */
public final class ShopFeatures {

    /**
     * A feature is unlocked when any shop that offers it was bought. Premium unlocks all, and
     * PremiumLite all but AdFree.
     */
    public static boolean isFeatureUnlocked(Feature feature) {
        final JStockOptions options = JStockApplication.instance.options;
        for (Shop shop : feature.shops) {
            if (options.isBought(shop)) {
                return true;
            }
        }
        return false;
    }

    /** Ads, and the offer to remove them, are shown until AdFree is unlocked. */
    public static boolean shouldShowAds() {
        return !isFeatureUnlocked(Feature.AdFree);
    }

    public static String getShopTitle(Context context, Shop shop) {
        switch (shop) {
            case Premium:
                return context.getString(R.string.shop_premium_title);
            case AdFree:
                return context.getString(R.string.shop_ad_free_title);
            case Cloud:
                return context.getString(R.string.shop_cloud_title);
            case SummaryChart:
                return context.getString(R.string.shop_summary_chart_title);
            case DividendChart:
                return context.getString(R.string.shop_dividend_chart_title);
            case ZoomableChart:
                return context.getString(R.string.shop_zoomable_chart_title);
            case SelectableChartPeriod:
                return context.getString(R.string.shop_selectable_chart_period_title);
            case WatchlistsPortfolios:
                return context.getString(R.string.shop_watchlists_portfolios_title);
            case News:
                return context.getString(R.string.shop_news_title);
            case BackgroundAlert:
                return context.getString(R.string.shop_background_alert_title);
            case CurrencyExchange:
                return context.getString(R.string.shop_currency_exchange_title);
            case PremiumLite:
                return context.getString(R.string.shop_premium_lite_title);
            case AdFreeSubscription:
                return context.getString(R.string.shop_ad_free_subscription_title);
            default:
                return shop.name();
        }
    }

    /**
     * Opens the demo of a chart feature: the summary pie, the dividend bars or the zoomable
     * history chart, all on demo data. Other features have no demo. The activities are named, not
     * linked, so the shop does not pull the charting code in.
     */
    public static void showDemoForFeature(Context context, Feature feature) {
        final Intent intent = new Intent();
        switch (feature) {
            case BuySummaryChart:
            case SellSummaryChart:
                intent.setClassName(context, "org.ixraro.jstock.gui.billing.DemoPieChartFragmentActivity");
                break;
            case DividendChart:
                intent.setClassName(context, "org.ixraro.jstock.gui.charting.DividendBarChartFragmentActivity");
                intent.putExtra("INTENT_EXTRA_IS_DEMO", true);
                // The chart finds its dividends in the application by this id, as for a portfolio.
                intent.putExtra("INTENT_EXTRA_DIVIDEND_ARRAY_ID", JStockApplication.instance.addObject(demoDividends()));
                break;
            case ZoomableChart:
                intent.setClassName(context, "org.ixraro.jstock.gui.billing.DemoHistoryChartFragmentActivity");
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * The dividend chart's demo data: the dividends of the summary demo's holdings (the dividend
     * summary of BuySummaryFragment), one payment each, grouped and totalled by code and by year
     * as the portfolio's dividend summary is.
     */
    private static DividendArray demoDividends() {
        final String[][] stocks = {{"KO", "Coca-Cola Company"}, {"JNJ", "Johnson & Johnson"}, {"PG", "Procter & Gamble Company"}, {"MCD", "Mcdonald's Corp."}};
        final double[] amounts = {254, 204, 140, 101};
        final DividendArray array = new DividendArray();
        final SimpleDate date = new SimpleDate();
        for (int i = 0; i < stocks.length; i++) {
            final Dividend dividend = new Dividend(StockInfo.newInstance(Code.newInstance(stocks[i][0]), Symbol.newInstance(stocks[i][1])), amounts[i], date);
            array.dividends.add(dividend);
            array.codeToDividends.put(dividend.stockInfo.code, new ArrayList<>(Collections.singletonList(dividend)));
            array.codeToTotal.put(dividend.stockInfo.code, dividend.amount);
            array.total += dividend.amount;
        }
        array.yearToDividends.put(date.getYear(), new ArrayList<>(array.dividends));
        array.yearToTotal.put(date.getYear(), array.total);
        return array;
    }

    /**
     * Animates the view's layout height from start to end (pixels), over the medium animation
     * time. The caller starts it.
     */
    public static ValueAnimator animateHeight(final View view, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
