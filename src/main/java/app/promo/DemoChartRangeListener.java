package app.promo;

import org.ixraro.jstock.gui.billing.DemoHistoryChartFragment;
import org.ixraro.jstock.gui.charting.RangeSlider;

/**
 * Moving the demo chart's navigator thumbs animates the chart to the new range.
 */
public final class DemoChartRangeListener implements RangeSlider.OnIndexChangedListener {
    public final DemoHistoryChartFragment fragment;

    public DemoChartRangeListener(DemoHistoryChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIndexChanged(int left, int right) {
        fragment.animateToRange(left, right);
    }
}
