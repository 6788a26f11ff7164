/*
 * Spinner listener in an income statement view holder that turns a chosen position into a fiscal
 * period string and asks the fragment to select it.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

public final class IncomeStatementPeriodListener implements AdapterView.OnItemSelectedListener {

    public final IncomeStatementAdapter.IncomeStatementViewHolder owner;
    public final int selectedIndex;
    public final List periods;

    public IncomeStatementPeriodListener(IncomeStatementAdapter.IncomeStatementViewHolder owner, int selectedIndex, List periods) {
        this.owner = owner;
        this.selectedIndex = selectedIndex;
        this.periods = periods;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Choosing the index the holder was built with does nothing, so reporting the current
        // selection never reloads.
        if (position == selectedIndex) {
            return;
        }
        String fiscalPeriod = ((FundamentalsResponse.Item) periods.get(position)).toString();
        // The holder's incomeChart reference is cleared before the new period is requested.
        owner.incomeChart = null;
        owner.adapter.fragment.selectPeriod(fiscalPeriod);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
