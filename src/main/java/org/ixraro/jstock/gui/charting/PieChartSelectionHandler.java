/*
 * Called back with a pie chart and a slice index, and selects the matching sell summary list row.
 * It does nothing if the user already picked a row from the list. Before the row is selected, the
 * fragment's own chart has its animation listeners cleared.
 */
package org.ixraro.jstock.gui.charting;

import org.ixraro.jstock.engine.ResultCallback;

public final class PieChartSelectionHandler implements ResultCallback {

    @Override
    public void accept(Object object0, Object object1) {        
        final PieChart c = (PieChart)object0;
        final Integer index = (Integer)object1;
        final SellSummaryFragment fragment = this.fragment;
        
        if (fragment.selectedListViewIndex >= 0) {
            // A row picked from the list view keeps its selection.
            return;
        }
        
        fragment.pieChart.clearAnimationListeners();
        fragment.selectListItem(index);        
    }

    public PieChartSelectionHandler(SellSummaryFragment fragment) {
        this.fragment = fragment;
    }
    public final SellSummaryFragment fragment;    
}
