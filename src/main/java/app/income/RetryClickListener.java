package app.income;

import android.view.View;

/**
 * Click listener that asks the fragment to retry loading.
 */
public final class RetryClickListener implements View.OnClickListener {

    public final BalanceSheetFragment fragment;

    public RetryClickListener(BalanceSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Retries on the balance-sheet fragment, unlike NestedRetryClickListener, which reaches
        // the cash-flow fragment.
        fragment.retryLoad();
    }
}
