/*
 * Opens the Play purchase screen for one SKU from the given activity, using the manager's billing
 * client at run time.
 */
package app.billing;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public final class PurchaseFlowRunnable implements Runnable {
    public final BillingManager billingManager;
    public final SkuDetails skuDetails;
    public final Activity activity;

    public PurchaseFlowRunnable(BillingManager billingManager, SkuDetails skuDetails, FragmentActivity activity) {
        this.billingManager = billingManager;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flow is for exactly one SKU; the library's builder rejects a missing one.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The client is read from the manager when run rather than at construction, so whichever
        // client the manager holds at that moment is used.
        this.billingManager.billingClient.launchBillingFlow(this.activity, billingFlowParams);
    }
}
