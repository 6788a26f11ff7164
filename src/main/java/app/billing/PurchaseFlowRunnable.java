package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.datastore.preferences.protobuf.s_2;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.p0_2;
import com.google.android.gms.internal.play_billing.j1_2;
import com.google.android.gms.internal.play_billing.n0_2;
import com.google.android.gms.internal.play_billing.q0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the purchase flow for one SKU in the given activity.
 */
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
        List productDetailsList = new ArrayList();
        productDetailsList.add(skuDetails);
        // The list always holds exactly one entry, so only the null check below can reject it. The
        // same-type and same-package checks apply only when there is more than one entry.
        boolean hasProducts = !productDetailsList.isEmpty();
        BillingFlowParams billingFlowParams;
        boolean hasOldSkuToken;
        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        } else if (!hasProducts) {
            s_2.g(new p0_2());
            throw null;
        } else if (productDetailsList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        } else {
            if (productDetailsList.size() > 1) {
                SkuDetails originSkuDetails = (SkuDetails) productDetailsList.get(0);
                String skuType = originSkuDetails.a();
                int i = 0;
                int size = productDetailsList.size();
                SkuDetails skuDetails2;
                for (int index = 0; index < size; ++index) {
                    skuDetails2 = (SkuDetails) productDetailsList.get(index);
                    // A pair passes the type check when either SKU has type "play_pass_subs", even
                    // if the two types differ.
                    if (!skuType.equals("play_pass_subs") && !skuDetails2.a().equals("play_pass_subs") && !skuType.equals(skuDetails2.a())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                String originSkuPackageName = originSkuDetails.b.optString("packageName");
                int count = productDetailsList.size();
                for (i = 0; i < count; ++i) {
                    skuDetails2 = (SkuDetails) productDetailsList.get(i);
                    // The same "play_pass_subs" exemption applies to the package name check.
                    if (!skuType.equals("play_pass_subs") && !skuDetails2.a().equals("play_pass_subs") && !originSkuPackageName.equals(skuDetails2.b.optString("packageName"))) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            billingFlowParams = new BillingFlowParams();
            // True only when the first SKU has a non-empty packageName.
            billingFlowParams.a = hasProducts && !((SkuDetails) productDetailsList.get(0)).b.optString("packageName").isEmpty();
            billingFlowParams.b = null;
            billingFlowParams.c = null;
            // TextUtils.isEmpty(null) is true, so all three flags are false and the "not both"
            // check below never throws.
            hasOldSkuToken = !TextUtils.isEmpty((CharSequence) null);
            boolean hasOldSkuInfo = !TextUtils.isEmpty((CharSequence) null) || hasOldSkuToken;
            boolean hasExternalTransactionId = !TextUtils.isEmpty((CharSequence) null);
            if (hasOldSkuInfo && hasExternalTransactionId) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            } else {
                // Update params are left empty, with null, null and 0.
                BillingFlowParams.SubscriptionUpdateParams extraParams = new BillingFlowParams.SubscriptionUpdateParams();
                extraParams.a = null;
                extraParams.c = 0;
                extraParams.b = null;
                billingFlowParams.d = extraParams;
                // The params get a copy of the list, not the list itself.
                billingFlowParams.f = new ArrayList(productDetailsList);
                billingFlowParams.g = false;
                n0_2 ignored = q0_2.n;
                billingFlowParams.e = j1_2.x;
                // billingClient is read without a null check, so this must run before destroy()
                // clears it.
                this.billingManager.billingClient.f(this.activity, billingFlowParams);
            }
        }
    }
}
