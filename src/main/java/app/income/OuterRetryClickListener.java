/*
 * Lets a retry control inside an IncomeStatementAdapter row reach the owning fragment through the
 * view holder's adapter and start its retryLoad.
 */
package app.income;

import android.view.View;

public final class OuterRetryClickListener implements View.OnClickListener {

    public final IncomeStatementAdapter.IncomeStatementViewHolder fragment;

    public OuterRetryClickListener(IncomeStatementAdapter.IncomeStatementViewHolder fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final IncomeStatementFragment fragment = this.fragment.adapter.fragment;
        fragment.retryLoad();
    }
}
