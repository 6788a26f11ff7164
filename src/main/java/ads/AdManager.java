package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.function.Consumer;

import app.banner.AdSizeUtils;
import app.promo.ShopFeatures;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;

/**
 * Decides whether ads are shown and hands out banners once the ads SDK is initialized.
 */
public final class AdManager {

    /** Guards initialized, so the SDK is initialized at most once across threads. */
    public static final Object lock = new Object();
    public static boolean initialized = false;

    /** Banner ad unit. */
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /** Ads are shown until AdFree is unlocked. */
    public static boolean isAdEnabled() {
        return ShopFeatures.shouldShowAds();
    }

    /** Our other app (WeNote) is offered while it is not installed and ads are shown. */
    public static boolean shouldShowOurOtherApp() {
        return !GuiUtils.isWenoteInstalled() && isAdEnabled();
    }

    /**
     * Initializes the ads SDK once; onInitialized runs when it is ready, or at once on the main
     * thread if it already was. A null onInitialized is ignored.
     */
    public static void initialize(Runnable onInitialized) {
        // The check and the set of initialized happen under one lock, so initialize runs at most
        // once across threads.
        synchronized (lock) {
            if (!initialized) {
                // The content rating is configured before initialize is called.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build());
                MobileAds.initialize(JStockApplication.instance, new AdInitListener(onInitialized));
                initialized = true;
            } else if (onInitialized != null) {
                new Handler(Looper.getMainLooper()).post(onInitialized);
            }
        }
    }

    /**
     * Builds a banner sized for the screen and requests its ad once the SDK is ready; the
     * listener gets the banner on the main thread, to put in its layout.
     */
    public static void loadAd(final Context context, final Consumer<AdView> listener) {
        initialize(new Runnable() {
            @Override
            public void run() {
                final AdView adView = new AdView(context);
                adView.setAdUnitId(AD_UNIT_ID);
                adView.setAdSize(AdSizeUtils.getAdSize(context));
                adView.loadAd(new AdRequest.Builder().build());
                listener.accept(adView);
            }
        });
    }
}
