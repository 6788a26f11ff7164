/*
 * Receives chart results from an IntradayChartMonitor and forwards them to the InfoFragment set as
 * target of its monitor fragment. The forwarding is posted to the UI thread through a
 * ChartResultRunnable.
 */
package app.info;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.IntradayChartMonitor;
import org.ixraro.jstock.engine.ResultCallback;

public final class ChartUpdateListener implements ResultCallback {

    public final IntradayChartMonitorFragment fragment;

    public ChartUpdateListener(IntradayChartMonitorFragment f) {
        this.fragment = f;
    }

    @Override
    public final void accept(Object o, Object o1) {
        IntradayChartMonitor monitor = (IntradayChartMonitor) o;
        ChartData chart = (ChartData) o1;
        Fragment monitorFragment = this.fragment;
        Fragment target = monitorFragment.getTargetFragment();
        // Results are dropped when the target is missing or is not an InfoFragment.
        if (target instanceof InfoFragment) {
            monitorFragment.getActivity().runOnUiThread(new ChartResultRunnable(target, monitor, chart));
        }
    }
}
