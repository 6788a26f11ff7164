/*
 * Runs after billing setup succeeds: tells the listener billing is ready, then dispatches the
 * inventory query, connecting again first if the ready flag has been cleared.
 */
package app.billing;

import android.util.Log;

import app.tasks.DispatchRunnable;

public final class QueryInventoryAfterSetup implements Runnable {
    public final BillingManager billingManager;

    public QueryInventoryAfterSetup(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public final void run() {
        BillingManager billingManager = this.billingManager;
        billingManager.listener.onBillingReady(billingManager);
        Log.d("BillingManager", "Setup successful. Querying inventory.");
        DispatchRunnable command = new DispatchRunnable(4, billingManager);

        // Run the query at once if the client is connected, otherwise connect first.
        if (billingManager.ready) {
            command.run();
        } else {
            // The new SetupListener runs the query only after a successful connect; a failed setup
            // means the query never runs.
            billingManager.billingClient.startConnection(new SetupListener(billingManager, command));
        }
    }
}
