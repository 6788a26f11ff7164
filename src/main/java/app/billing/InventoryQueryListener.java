/*
 * Receives the result of a purchases query, adds any returned purchases to a list the caller
 * supplies, and passes a rebuilt result on to BillingManager.onPurchasesQueried. The response code
 * lives in a one-element array shared with the caller, so its starting value stands unless this
 * query succeeds.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class InventoryQueryListener implements PurchasesResponseListener {
    public final BillingManager billingManager;
    public final int[] resultCode;
    public final List purchases;
    public final BillingClient listener;

    public InventoryQueryListener(BillingManager billingManager, int[] resultCode, List purchases, BillingClient listener) {
        this.billingManager = billingManager;
        this.resultCode = resultCode;
        this.purchases = purchases;
        this.listener = listener;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
        BillingManager billingManager = this.billingManager;
        int[] resultCode = this.resultCode;
        List purchases = this.purchases;
        // Only a non-null result with code 0 sets the shared code to 0 and adds purchases; a
        // failed query leaves both untouched.
        if (billingResult != null && billingResult.getResponseCode() == 0) {
            resultCode[0] = 0;
            if (purchasesList != null) {
                purchases.addAll(purchasesList);
            }
        }

        // This runs after every response, failed or not, so the daily history refresh rides on
        // each inventory query.
        BillingManager.clearCacheIfStale(listener);

        // The forwarded result carries only the shared code, so the manager sees 0 only when this
        // or an earlier query set it.
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(resultCode[0]);
        BillingResult bcr = builder.build();

        billingManager.onPurchasesQueried(bcr, purchases);
    }
}
