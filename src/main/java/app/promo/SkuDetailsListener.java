package app.promo;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.gi1;

import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

/**
 * Writes SKU details into the app options. The lock and state are shared with the subscription
 * listener, so both queries fill one cache.
 */
public final class SkuDetailsListener implements com.android.billingclient.api.s_2 {
    public final Object lock;
    public final gi1 state;

    public SkuDetailsListener(Object lock, gi1 state) {
        this.lock = lock;
        this.state = state;
    }

    @Override
    public final void a(com.android.billingclient.api.j_2 result, List skuDetailsList) {
        final Object lock = this.lock;
        final gi1 state = this.state;

        // Process data only if details were returned
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {

            final JStockOptions options = JStockApplication.instance.jStockOptions;

            // The lock keeps clearing and writing from the two responses from interleaving.
            synchronized (lock) {
                // The first response clears the cached entries
                if (!state.a) {
                    state.a = true;
                    options.clearSkuToOriginalJsons();
                    options.clearSkuToSkuDetails();
                }
                for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
                    // Entries are keyed by the productId field, and each is stored both as raw
                    // JSON and as a details object.
                    String sku = skuDetails.b.optString("productId");
                    options.putOriginalJson(sku, skuDetails.a);
                    options.putSkuDetails(sku, skuDetails);
                }
            }
        }
    }
}
