package app.promo;

import org.ixraro.jstock.engine.ResultCallback;

/**
 * When the demo pie chart's animation settles on a slice, the matching list row is selected,
 * unless a row was already picked from the list.
 */
public final class PieChartSelectionListener implements ResultCallback {
    public final BuySummaryFragment fragment;

    public PieChartSelectionListener(BuySummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object chart, Object index) {
        if (fragment.selectedListIndex >= 0) {
            return;
        }
        fragment.pieChart.clearAnimationListeners();
        fragment.selectListItem((Integer) index);
    }
}
