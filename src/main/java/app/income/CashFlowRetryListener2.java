/*
 * Forwards a tap on the failed cash flow view to the fragment's retryLoad, reaching the fragment
 * through the holder's adapter.
 */
package app.income;

import android.view.View;

public final class CashFlowRetryListener2 implements View.OnClickListener {
    public final CashFlowAdapter.CashFlowViewHolder holder;

    public CashFlowRetryListener2(CashFlowAdapter.CashFlowViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.fragment.retryLoad();
    }
}
