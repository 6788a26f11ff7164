/*
 * Handles a new choice in the buy pie chart's summary selector: saves the index to the application
 * options, then redraws the chart for that summary starting at slice 0.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.widget.AdapterView;

import org.ixraro.jstock.gui.JStockApplication;

public final class PieChartItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    
    public PieChartItemSelectedListener(PieChartFragment pieChartFragment) {
        this.fragment = pieChartFragment;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        JStockApplication.instance.options.setLastSelectedBuyPieChartSummaryIndex(position);
            
        PieChartFragment.updateChart(fragment, position, 0, false);
        // -1 marks that no slice is selected. It is reset after the redraw so the old selection
        // doesn't carry over to the new summary.
        fragment.selectedIndex = -1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    public final PieChartFragment fragment;
}
