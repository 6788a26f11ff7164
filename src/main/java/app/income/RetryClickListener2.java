/*
 * Forwards a tap on the failed income statement view to the fragment's retryLoad, reaching the
 * fragment through the holder's adapter.
 */
package app.income;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {
    public final IncomeStatementAdapter.IncomeStatementViewHolder holder;

    public RetryClickListener2(IncomeStatementAdapter.IncomeStatementViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.fragment.retryLoad();
    }
}
