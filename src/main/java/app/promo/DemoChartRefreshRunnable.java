package app.promo;

import org.ixraro.jstock.gui.billing.DemoHistoryChartFragment;

/**
 * Redraws the demo chart, if it still exists when this runs.
 */
public final class DemoChartRefreshRunnable implements Runnable {
    public final DemoHistoryChartFragment fragment;

    public DemoChartRefreshRunnable(DemoHistoryChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.chartView != null) {
            fragment.chartView.refresh(false);
        }
    }
}
