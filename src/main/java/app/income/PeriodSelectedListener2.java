/*
 * Turns a spinner choice into a period change by looking up the chosen item in the statement list
 * and passing its string to the fragment's selectPeriod.
 */
package app.income;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fundamentals.FundamentalsResponse;

public final class PeriodSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final int selectedIndex;
    public final CashFlowAdapter.CashFlowViewHolder holder;
    public final List statementItems;

    public PeriodSelectedListener2(CashFlowAdapter.CashFlowViewHolder holder, int selectedIndex, List list) {
        this.holder = holder;
        this.selectedIndex = selectedIndex;
        statementItems = list;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // Choosing the period that is already shown does nothing, so the spinner's report of its
        // initial selection causes no reload.
        if (index == selectedIndex) {
            return;
        }

        // Indexes the full statement list; this is valid because the spinner's items are that
        // list's first elements.
        FundamentalsResponse.Item item = (FundamentalsResponse.Item) statementItems.get(index);
        String periodString = item.toString();
        holder.adapter.fragment.selectPeriod(periodString);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
