/*
 * Click handler in an income statement view holder that forwards to the fragment's retryLoad,
 * which acts only after a failure.
 */
package app.income;

import android.view.View;

public final class IncomeStatementRetryListener implements View.OnClickListener {

    public final IncomeStatementAdapter.IncomeStatementViewHolder owner;

    public IncomeStatementRetryListener(IncomeStatementAdapter.IncomeStatementViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        owner.adapter.fragment.retryLoad();
    }
}
