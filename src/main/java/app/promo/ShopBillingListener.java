/*
 * When billing is ready, gathers every Shop's regular and promo SKU, split into in-app and
 * subscription lists, and queries details for each list. A query connects first if the manager is
 * not ready. Both queries' listeners share one lock and one flag, so the cached details are
 * cleared once and then filled by both responses. Verified purchases go to PurchaseHelper, and
 * failures are ignored.
 */
package app.promo;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.billing.BillingManager;
import app.billing.PurchaseHelper;
import app.billing.QuerySkuDetailsTask;
import app.billing.SetupListener;
import org.ixraro.jstock.gui.billing.Shop;

/** Implements in-app-billing handling and cache of SKUs and billing info. */
public final class ShopBillingListener implements BillingManager.BillingListener {

    @Override
    public final void onPurchasesVerified(BillingClient result, ArrayList purchases) {
        PurchaseHelper.handlePurchases(result, purchases);
    }

    @Override
    public final void onPurchaseFailed() {
    }

    @Override
    public final void onBillingReady(BillingManager billingManager) {
        // Each Shop adds two SKUs, e.g. three in-app shops give six entries.
        ArrayList<String> purchaseInApp = new ArrayList<>();
        ArrayList<String> purchaseSubscription = new ArrayList<>();
        for (Shop shop : Shop.values()) {
            if (shop.isInApp()) {
                purchaseInApp.add(shop.sku);
                purchaseInApp.add(shop.sku_promo);
            } else {
                purchaseSubscription.add(shop.sku);
                purchaseSubscription.add(shop.sku_promo);
            }
        }

        // Shared by both listeners: the lock serializes their cache writes, and the flag records
        // whether the cache was cleared.
        final Object lock = new Object();
        final AtomicBoolean state = new AtomicBoolean(false);

        SkuDetailsListener listener =
                new SkuDetailsListener(lock, state);
        QuerySkuDetailsTask inAppTask =
                new QuerySkuDetailsTask(billingManager, purchaseInApp, "inapp", listener);
        // Query directly when connected, otherwise connect first
        if (billingManager.ready) {
            inAppTask.run();
        } else {
            billingManager.billingClient.startConnection(new SetupListener(billingManager, inAppTask));
        }

        SkuDetailsListener subscriptionListener =
                new SkuDetailsListener(lock, state);
        QuerySkuDetailsTask subscriptionTask =
                new QuerySkuDetailsTask(billingManager, purchaseSubscription, "subs", subscriptionListener);
        if (billingManager.ready) {
            subscriptionTask.run();
        } else {
            billingManager.billingClient.startConnection(new SetupListener(billingManager, subscriptionTask));
        }

    }

    /**
     * Filled once at class load; a SKU shared by two Shops maps to the later one in values()
     * order, since put overwrites.
     */
    public final static HashMap<String, Shop> skuToShop = new HashMap<>();
    public final static HashMap<String, Shop> promoSkuToShop = new HashMap<>();
    static {
        for (Shop shop : Shop.values()) {
            skuToShop.put(shop.sku, shop);
            promoSkuToShop.put(shop.sku_promo, shop);
        }
    }
}
