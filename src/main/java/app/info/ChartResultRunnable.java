/*
 * Carries one intraday chart result and the monitor that produced it onto the UI thread, where run
 * passes both to the owning InfoFragment. A non-null monitor tells onIntradayLoaded the update is
 * automatic.
 */
package app.info;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.IntradayChartMonitor;

public final class ChartResultRunnable implements Runnable {
    public final Fragment fragment;
    public final IntradayChartMonitor monitor;
    public final ChartData result;

    public ChartResultRunnable(Fragment fragment, IntradayChartMonitor monitor, ChartData result) {
        this.fragment = fragment;
        this.monitor = monitor;
        this.result = result;
    }

    @Override
    public final void run() {
        ((InfoFragment)fragment).onIntradayLoaded(monitor, result);
    }
}
