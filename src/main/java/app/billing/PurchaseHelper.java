package app.billing;

import app.listeners.AcknowledgeCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.GuiUtils;

public final class PurchaseHelper {

    /**
     * Both sku and sku_promo map to their Shop. If two shops share a string, the later one in
     * values() order wins.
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
    public static void handlePurchases(BillingClientImpl billingClient, ArrayList purchases) {
        /*
         * We want to know what have been purchased.
         */
        final JStockApplication app = JStockApplication.instance;
        final JStockOptions options = app.options;

        // Every shop starts as not owned. Shops found in purchased purchases are removed, and the
        // rest are cancelled at the end, so a null or empty list cancels every shop.
        EnumSet<Shop> noPermission = EnumSet.allOf(Shop.class);

        if (purchases == null) {
            GuiUtils.logAnalyticsEvent("Utils", "onPurchasesUpdated", "none");
        } else {
            boolean notNone = false;
            for (Object object : purchases) {
                Purchase purchase = (Purchase) object;
                // Skips pending purchases (raw state 4). A missing purchaseState defaults to 1 and
                // counts as purchased.
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) != 1) {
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
            if (!notNone) {
                GuiUtils.logAnalyticsEvent("Utils", "onPurchasesUpdated", "none");
            }
        }

        for (Shop shop : noPermission) {
            options.cancel(shop);
        }
    }

    public static ArrayList<Shop> getShopsForPurchase(Purchase purchase) {
        ArrayList<Shop> ret = new ArrayList<>();

        ArrayList<String> skus = new ArrayList<>();
        JSONObject json = purchase.c;
        // productIds takes precedence over productId. Unknown SKUs are dropped, and one purchase
        // can map to several shops.
        if (json.has("productIds")) {
            JSONArray array = json.optJSONArray("productIds");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    skus.add(array.optString(i));
                }
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }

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
    public static void acknowledgePurchase(BillingClientImpl billingClient, Purchase purchase) {

        // A raw purchase state of 4 means pending; anything else counts as purchased.
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) != 1) {
            return;
        }

        // A missing "acknowledged" field defaults to true, so such purchases are never
        // acknowledged here.
        if (purchase.c.optBoolean("acknowledged", true)) {
            return;
        }

        // Prefers "token", then "purchaseToken", and gives an empty string when neither key
        // exists.
        String purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));

        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        } else {
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            params.a = purchaseToken;
            AcknowledgeCallback listener = new AcknowledgeCallback();
            billingClient.c(params, listener);
        }
    }
}
