package app.promo;

import android.view.View;

import java.util.List;

import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.billing.DemoHistoryChartFragment;

/**
 * Click handler for one period button of the demo chart. position indexes into periods for the
 * button this listener belongs to.
 */
public final class DemoPeriodClickListener implements View.OnClickListener {
    public final DemoHistoryChartFragment fragment;
    public final List<View> views;
    public final Period[] periods;
    public final int position;

    public DemoPeriodClickListener(DemoHistoryChartFragment fragment, List<View> views, Period[] periods, int position) {
        this.fragment = fragment;
        this.views = views;
        this.periods = periods;
        this.position = position;
    }

    @Override
    public final void onClick(View selectedView) {
        // Clicks are ignored while the range animation runs.
        if (fragment.navigatorAnimator != null && fragment.navigatorAnimator.isRunning()) {
            return;
        }
        for (View view : views) {
            if (view != selectedView) {
                view.setSelected(false);
            }
        }
        selectedView.setSelected(true);
        if (fragment.chartView == null) {
            return;
        }
        final Period period = periods[position];
        // The zoom tool stays shown only for the whole series.
        if (period != Period.Years10) {
            fragment.hideZoomTool();
        }
        // java.util.Calendar fields: 5 DATE, 2 MONTH, 1 YEAR, with the negative amount to go back.
        switch (period) {
            case Days7:
                fragment.selectRangeFromLatest(5, -7);
                break;
            case Month1:
                fragment.selectRangeFromLatest(2, -1);
                break;
            case Months3:
                fragment.selectRangeFromLatest(2, -3);
                break;
            case Months6:
                fragment.selectRangeFromLatest(2, -6);
                break;
            case Year1:
                fragment.selectRangeFromLatest(1, -1);
                break;
            case Years5:
                fragment.selectRangeFromLatest(1, -5);
                break;
            case Years10:
                // The whole series, from the first bar to the last.
                fragment.leftIndex = 0;
                fragment.rightIndex = fragment.priceBars.size() - 1;
                fragment.chartModel.updateRange(fragment.leftIndex, fragment.rightIndex);
                fragment.chartView.refresh(false);
                break;
            default:
                break;
        }
    }
}
