/*
 * Click handler set on the fragment's failure view by applyStatement; a tap calls retryLoad on
 * that fragment.
 */
package app.income;

import android.view.View;

public final class RetryClickListener3 implements View.OnClickListener {

    public final IncomeStatementFragment fragment;

    public RetryClickListener3(IncomeStatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.retryLoad();
    }
}
