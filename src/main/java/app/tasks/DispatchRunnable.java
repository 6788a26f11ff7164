package app.tasks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.billing.InventoryQueryListener;

/**
 * A billing request run once the client is connected; kind picks which one. Kind 4 is the
 * purchases query of a BillingManager.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                queryPurchases((BillingManager) target);
                return;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /**
     * Queries in-app purchases, then subscriptions where the device supports them, and hands both
     * lists to the manager in one result. A failed in-app query is handed on as it is, so owned
     * items are never judged from the subscriptions alone.
     */
    public static void queryPurchases(final BillingManager billingManager) {
        final BillingClient client = billingManager.billingClient;
        if (client == null) {
            return;
        }
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, inAppPurchases) -> {
            final List purchases = new ArrayList();
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                billingManager.onPurchasesQueried(billingResult, purchases);
                return;
            }
            if (inAppPurchases != null) {
                purchases.addAll(inAppPurchases);
            }
            // The in-app code (0) is preset; the subscriptions only add to the list.
            final int[] resultCode = {billingResult.getResponseCode()};
            final InventoryQueryListener listener = new InventoryQueryListener(billingManager, resultCode, purchases, client);
            if (billingManager.areSubscriptionsSupported()) {
                client.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
            } else {
                listener.onQueryPurchasesResponse(null, null);
            }
        });
    }
}
