/*
 * Click handler in a balance sheet section's view holder that forwards to the fragment's
 * retryLoad, which acts only after a failure.
 */
package app.income;

import android.view.View;

public final class BalanceSheetSectionRetryListener implements View.OnClickListener {

    public final BalanceSheetSection.BalanceSheetViewHolder owner;

    public BalanceSheetSectionRetryListener(BalanceSheetSection.BalanceSheetViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        owner.section.fragment.retryLoad();
    }
}
