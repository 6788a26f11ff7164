/*
 * Spinner listener in a balance sheet view holder that turns a chosen position into a fiscal
 * period string and passes it to the fragment's selectPeriod.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

public final class BalanceSheetPeriodListener implements AdapterView.OnItemSelectedListener {

    public final BalanceSheetSection.BalanceSheetViewHolder owner;
    public final int selectedIndex;
    public final List periods;

    public BalanceSheetPeriodListener(BalanceSheetSection.BalanceSheetViewHolder owner, int selectedIndex, List periods) {
        this.owner = owner;
        this.selectedIndex = selectedIndex;
        this.periods = periods;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Choosing the index the holder was built with does nothing, so a report of the current
        // selection never reloads.
        if (position == selectedIndex) {
            return;
        }
        // Uses toString, as setStatement does, so the key matches the shared period cache.
        String fiscalPeriod = ((FundamentalsResponse.Item) periods.get(position)).toString();
        owner.section.fragment.selectPeriod(fiscalPeriod);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
