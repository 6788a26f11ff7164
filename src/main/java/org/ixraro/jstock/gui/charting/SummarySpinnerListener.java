/*
 * Reacts to a new spinner choice by saving it as the last selected sell summary and redrawing the
 * owner's chart.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.widget.AdapterView;

import org.ixraro.jstock.gui.JStockApplication;

// Bound with a delay.
public final class SummarySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

    public final SellSummaryFragment owner;

    public SummarySpinnerListener(SellSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View view, int index, long l) {
        // The stored choice is what the fragment reads on its next creation; the chart is redrawn
        // with the first slice selected, without animation, and the remembered list row is
        // cleared.
        JStockApplication.instance.options.setLastSelectedSellPieChartSummaryIndex(index);
        SellSummaryFragment.updateChart(this.owner, index, 0, false);
        this.owner.selectedListViewIndex = -1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
    }
}
