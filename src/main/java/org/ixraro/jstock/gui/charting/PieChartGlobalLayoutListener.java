/*
 * Once the sell summary pie chart is laid out, redraws it for the stored position and selects the
 * list row chosen earlier, if there is one.
 */
package org.ixraro.jstock.gui.charting;

import android.view.ViewTreeObserver;

/**
 * Updates the pie chart once its layout has been done.
 */
public final class PieChartGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    @Override
    public void onGlobalLayout() {
        final SellSummaryFragment fragment = this.fragment;
        
        // The listener is removed first so later layout passes don't redraw the chart.
        fragment.pieChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);                
        
        final int selectedIndex = fragment.selectedListViewIndex;
        
        // A negative index means no list row is chosen, so the chart is drawn at slice 0 and no
        // row is selected. An index of 3 draws with slice 3 and selects row 3.
        if (selectedIndex < 0) {
            SellSummaryFragment.updateChart(fragment, this.position, 0, true);
        }
        else {
            SellSummaryFragment.updateChart(fragment, this.position, selectedIndex, true);
            fragment.selectListItem(fragment.selectedListViewIndex);
        }
    }
    public PieChartGlobalLayoutListener(SellSummaryFragment pieChartFragment, int position) {
        this.fragment = pieChartFragment;
        this.position = position;
    }    
    public final SellSummaryFragment fragment;
    public final int position;
}
