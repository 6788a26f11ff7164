/*
 * Makes the first list selection from a chart animation callback when none exists yet, then
 * detaches all animation listeners so this happens once.
 */
package org.ixraro.jstock.gui.charting;

import org.ixraro.jstock.engine.ResultCallback;

public final class PieChartSelectListener implements ResultCallback {
    public PieChartSelectListener(PieChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object chart, Object index) {
        if (fragment.selectedIndex < 0) {
            fragment.pieChart.clearAnimationListeners();
            fragment.selectItem((Integer)index);
        }
    }

    public final PieChartFragment fragment;
}
