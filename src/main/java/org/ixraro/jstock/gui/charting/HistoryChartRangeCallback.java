/*
 * Forwards range-slider index changes to the history chart fragment, which animates the chart to
 * the new left and right indices.
 */
package org.ixraro.jstock.gui.charting;

public final class HistoryChartRangeCallback implements RangeSlider.OnIndexChangedListener {
    public final HistoryChartFragment fragment;
    
    public HistoryChartRangeCallback(HistoryChartFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onIndexChanged(int i, int j) {
        final int initialIndex = HistoryChartFragment.DEFAULT_INDEX;
        final HistoryChartFragment fragment = this.fragment;
        int left = i;
        int right = j;
        // The indices are passed on as received, with no clamping or ordering check here.
        fragment.animateRange(left, right);
    }
}
