/*
 * Forwards a changed period choice from the cash flow spinner to its fragment. The adapter creates
 * one listener per bind, holding the index it selected. Only a different position calls
 * selectPeriod, with that item's text.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

/**
 * Spinner item selected listener that reports user-selected period string.
 */
public final class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CashFlowSectionAdapter.CashFlowViewHolder holder;
    public final int selectedIndex;
    public final List<FundamentalsResponse.Item> items;

    public PeriodSelectedListener(CashFlowSectionAdapter.CashFlowViewHolder holder,
            int selectedIndex, List<FundamentalsResponse.Item> items) {
        this.holder = holder;
        this.selectedIndex = selectedIndex;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The spinner may report the adapter's own setSelection. Comparing against the stored
        // index keeps that from calling selectPeriod for the period already shown.
        if (position == selectedIndex) {
            // Do nothing if the period is selected again
            return;
        }
        // items is the full lines list. Positions stay within 0 to 3 because the spinner holds at
        // most four leading entries of it.
        String period = items.get(position).toString();
        holder.adapter.fragment.selectPeriod(period);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // Do nothing
    }
}
