package app.promo;

import android.view.ViewTreeObserver;

/**
 * Fills the demo pie chart once its layout is done, with the chosen summary and the row picked
 * before (or the first slice).
 */
public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BuySummaryFragment fragment;

    public LayoutReadyListener(BuySummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the chart is filled only once.
        fragment.pieChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int selectedIndex = fragment.selectedListIndex;
        if (selectedIndex < 0) {
            BuySummaryFragment.loadChartData(fragment, fragment.selectedSummaryIndex, 0, true);
        } else {
            BuySummaryFragment.loadChartData(fragment, fragment.selectedSummaryIndex, selectedIndex, true);
            fragment.selectListItem(selectedIndex);
        }
    }
}
