package app.income;

import android.view.View;

/**
 * Click listener for the failed view of the cash flow section.
 * Asks the fragment to retry loading.
 */
public final class NestedRetryClickListener implements View.OnClickListener {

    public final CashFlowSectionAdapter.CashFlowViewHolder viewHolder;

    public NestedRetryClickListener(CashFlowSectionAdapter.CashFlowViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Reaches the CashFlowFragment through the holder's adapter; no fragment reference is
        // stored in this listener.
        viewHolder.adapter.fragment.retryLoad();
    }
}
