package app.billing;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.s_2;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.DelegatingHandler;

/**
 * Runnable that requests SKU details; it does nothing when the manager's client is null, as after
 * destroy().
 */
public final class QuerySkuDetailsTask implements Runnable {

    public final BillingManager billingManager;
    public final List skus;
    public final String skuType;
    public final s_2 listener;

    public QuerySkuDetailsTask(BillingManager billingManager, ArrayList skus, String skuType, s_2 listener) {
        this.billingManager = billingManager;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BillingClientImpl billingClient = billingManager.billingClient;
        if (billingClient != null) {
            // The SKU list is copied, so later changes to the caller's list do not reach the
            // request.
            ArrayList list = new ArrayList(skus);
            String skuType = this.skuType;
            // A null type throws only when a client exists; with no client the task returns
            // quietly.
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            SkuDetailsParams params = new SkuDetailsParams();
            params.a = skuType;
            params.b = list;
            billingClient.g(params, new DelegatingHandler(listener));
        }
    }
}
