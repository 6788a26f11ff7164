/*
 * Stores each returned SKU's original JSON and SkuDetails in the app-wide JStockOptions cache,
 * keyed by SKU.
 */
package app.promo;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final Object lock;
    /**
     * Starts false; the first non-empty response flips it, so the later response adds to the cache
     * instead of wiping the earlier one's entries.
     */
    public final AtomicBoolean state;

    public SkuDetailsListener(Object lock, AtomicBoolean state) {
        this.lock = lock;
        this.state = state;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List skuDetailsList) {
        final Object lock = this.lock;
        final AtomicBoolean state = this.state;

        // Process data only if details were returned
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {

            final JStockOptions options = JStockApplication.instance.options;

            synchronized (lock) {
                // The first response clears the cached entries
                if (!state.get()) {
                    state.set(true);
                    options.clearSkuToOriginalJsons();
                    options.clearSkuToSkuDetails();
                }
                for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
                    String sku = skuDetails.getSku();
                    // A SKU already present is overwritten with the newest details.
                    options.putOriginalJson(sku, skuDetails.getOriginalJson());
                    options.putSkuDetails(sku, skuDetails);
                }
            }
        }
    }
}
