/*
 * Click handler for CashFlowFragment's full-screen error view that forwards to retryLoad.
 */
package app.income;

import android.view.View;

public final class CashFlowRetryListener implements View.OnClickListener {

    public final CashFlowFragment owner;

    public CashFlowRetryListener(CashFlowFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        owner.retryLoad();
    }
}
