/*
 * Builds the pie chart once, on its first global layout, for the summary position given at
 * construction.
 */
package org.ixraro.jstock.gui.charting;

import android.view.ViewTreeObserver;

public final class PieChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public PieChartLayoutListener(PieChartFragment fragment, int selectedIndex) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so later layouts do not rebuild the chart.
        fragment.pieChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With no earlier selection, slice 0 is chosen; otherwise the saved slice is restored and
        // its row selected.
        if (fragment.selectedIndex < 0) {
            PieChartFragment.updateChart(fragment, selectedIndex, PieChartFragment.INITIAL_VALUE, true);
        } else {
            PieChartFragment.updateChart(fragment, selectedIndex, fragment.selectedIndex, true);
            fragment.selectItem(fragment.selectedIndex);
        }
    }
    public final PieChartFragment fragment;
    public final int selectedIndex;
}
