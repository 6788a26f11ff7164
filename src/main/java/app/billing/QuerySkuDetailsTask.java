/*
 * Asks Play for the details of a list of SKUs of one type and hands the reply to the supplied
 * listener.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class QuerySkuDetailsTask implements Runnable {

    public final BillingManager billingManager;
    public final List skus;
    public final String skuType;
    public final SkuDetailsResponseListener listener;

    public QuerySkuDetailsTask(BillingManager billingManager, ArrayList skus, String skuType, SkuDetailsResponseListener listener) {
        this.billingManager = billingManager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BillingClient billingClient = billingManager.billingClient;
        // Once destroy() has cleared the client, the task does nothing and the listener is never
        // called.
        if (billingClient != null) {
            // The SKU list is copied at run time, so later changes to the caller's list don't
            // affect the request; a null skuType throws here before the builder sees it.
            ArrayList list = new ArrayList(skus);
            String skuType = this.skuType;
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(list).build();
            billingClient.querySkuDetailsAsync(params, listener);
        }
    }
}
