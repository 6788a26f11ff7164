/*
 * Handles period choices in the financial-template spinner. A new position clears the holder's
 * pending value and asks the fragment to select that item's string as the fiscal period.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

public final class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final FinancialAdapter.Holder owner;
    public final int selectedPosition;
    public final List<FundamentalsResponse.Item> items;

    public PeriodSpinnerListener(FinancialAdapter.Holder owner, int selectedPosition, List<FundamentalsResponse.Item> items) {
        this.owner = owner;
        this.selectedPosition = selectedPosition;
        this.items = items;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Returns on the spinner's own initial selection callback, so with selectedPosition 1, a
        // callback at position 1 triggers no reload.
        if (position == this.selectedPosition) {
            return;
        }
        final String fiscalPeriod = items.get(position).toString();
        owner.pending = null;
        owner.adapter.fragment.selectPeriod(fiscalPeriod);
    }
}
