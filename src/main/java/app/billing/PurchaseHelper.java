/*
 * Turns purchases into Shop entitlements in the app options and acknowledges purchased items with
 * Play. handlePurchases starts with every Shop marked unowned, grants each shop reached through a
 * purchased item's SKUs, then cancels the rest, so the options match the purchased set passed in.
 */
package app.billing;

import app.listeners.AcknowledgeCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.GuiUtils;

public final class PurchaseHelper {

    /**
     * The regular and the promo SKU of a Shop both resolve to that Shop; a SKU shared by two shops
     * keeps the one later in Shop.values().
     */
    public static final HashMap<String, Shop> skuToShop = new HashMap<>();

    static {
        for (Shop shop: Shop.values()) {
            skuToShop.put(shop.sku, shop);
            skuToShop.put(shop.sku_promo, shop);
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    public static void handlePurchases(BillingClient billingClient, ArrayList purchases) {
        /*
         * We want to know what have been purchased.
         */
        final JStockApplication app = JStockApplication.instance;
        final JStockOptions options = app.options;

        // Granted shops are removed from this set and whatever remains is revoked at the end; with
        // a null list nothing is removed, so every shop is cancelled.
        EnumSet<Shop> noPermission = EnumSet.allOf(Shop.class);

        if (purchases == null) {
            GuiUtils.logAnalyticsEvent("Utils", "onPurchasesUpdated", "none");
        } else {
            boolean notNone = false;
            for (Object object : purchases) {
                Purchase purchase = (Purchase) object;
                // A non-purchased entry neither grants nor protects a shop, so a shop backed only
                // by a pending purchase is cancelled below.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                acknowledgePurchase(billingClient, purchase);
                ArrayList<Shop> shops = getShopsForPurchase(purchase);
                for (Shop shop : shops) {
                    options.bought(shop);
                    noPermission.remove(shop);
                    GuiUtils.logAnalyticsEvent("Utils", "onPurchasesUpdated", shop.name());
                    notNone = true;
                }
            }
            // The "none" event is logged when no purchase mapped to a known shop, which includes
            // an empty list.
            if (!notNone) {
                GuiUtils.logAnalyticsEvent("Utils", "onPurchasesUpdated", "none");
            }
        }

        for (Shop shop : noPermission) {
            options.cancel(shop);
        }
    }

    /**
     * SKUs without a Shop mapping are dropped, so the result may be empty; a purchase holding two
     * known SKUs yields two entries.
     */
    public static ArrayList<Shop> getShopsForPurchase(Purchase purchase) {
        ArrayList<Shop> ret = new ArrayList<>();

        ArrayList<String> skus = purchase.getSkus();

        for (String sku : skus) {
            Shop shop = skuToShop.get(sku);
            if (shop != null) {
                ret.add(shop);
            }
        }

        return ret;
    }

    /**
     * Acknowledges a purchase that is purchased and not yet acknowledged.
     */
    public static void acknowledgePurchase(BillingClient billingClient, Purchase purchase) {

        // A raw purchase state of 4 means pending; anything else counts as purchased.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        if (purchase.isAcknowledged()) {
            return;
        }

        // Already acknowledged and non-purchased entries returned above, so only fresh purchases
        // reach Play here.
        String purchaseToken = purchase.getPurchaseToken();

        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            AcknowledgeCallback listener = new AcknowledgeCallback();
            billingClient.acknowledgePurchase(params, listener);
        }
    }
}
