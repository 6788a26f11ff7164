/*
 * Forwards a user's pick in an income-statement period spinner to the owning fragment's
 * selectPeriod. The chosen item's string form is passed as the fiscal period, and the selection
 * already shown is ignored.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

public final class AltPeriodSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final IncomeStatementAdapter.IncomeStatementViewHolder owner;
    public final int selectedPosition;
    public final List<FundamentalsResponse.Item> items;

    public AltPeriodSpinnerListener(IncomeStatementAdapter.IncomeStatementViewHolder owner, int selectedPosition, List<FundamentalsResponse.Item> items) {
        this.owner = owner;
        this.selectedPosition = selectedPosition;
        this.items = items;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Android also calls onItemSelected for the spinner's initial selection. With
        // selectedPosition 2, that first callback at position 2 returns here instead of reloading
        // the same period.
        if (position == this.selectedPosition) {
            return;
        }
        owner.adapter.fragment.selectPeriod(items.get(position).toString());
    }
}
