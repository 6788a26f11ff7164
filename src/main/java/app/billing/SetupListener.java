package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.h_2;

/**
 * Connection callback. Code 0 marks the manager ready and runs nextAction; any other code leaves
 * ready unchanged and drops nextAction.
 */
public final class SetupListener implements h_2 {
    public final BillingManager billingManager;
    public final Runnable nextAction;

    public SetupListener(BillingManager billingManager, Runnable nextAction) {
        this.billingManager = billingManager;
        this.nextAction = nextAction;
    }

    @Override
    public final void a(BillingResult result) {
        Log.d("BillingManager", "Setup finished. Response code: " + result);
        if (result.a == 0) {
            BillingManager billingManager = this.billingManager;
            // ready is set before nextAction runs, so QueryInventoryAfterSetup queries at once
            // instead of connecting again.
            billingManager.ready = true;
            Runnable action = this.nextAction;
            if (action != null) {
                action.run();
            }
        }
    }
}
