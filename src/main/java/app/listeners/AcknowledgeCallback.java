package app.listeners;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Logs the answer to a purchase acknowledgement; an unacknowledged purchase is acknowledged
 * again on the next purchases query.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("BillingManager", "Acknowledge purchase finished: " + billingResult);
    }
}
