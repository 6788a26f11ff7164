/*
 * Receives connection outcomes from the billing client, keeping the manager's ready flag in step
 * and running an optional follow-up action only after a successful connect.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;

public final class SetupListener implements BillingClientStateListener {
    public final BillingManager billingManager;
    public final Runnable nextAction;

    public SetupListener(BillingManager billingManager, Runnable nextAction) {
        this.billingManager = billingManager;
        this.nextAction = nextAction;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        Log.d("BillingManager", "Setup finished. Response code: " + result);
        // A nonzero code leaves ready unchanged and drops nextAction; this listener does not retry
        // it.
        if (result.getResponseCode() == 0) {
            BillingManager billingManager = this.billingManager;
            billingManager.ready = true;
            Runnable action = this.nextAction;
            if (action != null) {
                // ready is set before the action runs, so QueryInventoryAfterSetup sees a
                // connected client and runs its query directly.
                action.run();
            }
        }
    }

    /**
     * A lost connection only clears ready; the next request connects again.
     */
    @Override
    public final void onBillingServiceDisconnected() {
        this.billingManager.ready = false;
    }
}
