/*
 * Owns one IntradayChartMonitor for the stock in its arguments and ties its periodic scan to the
 * fragment lifecycle: onResume schedules a ScanTask, onPause cancels it, and onDestroy detaches
 * listeners and shuts the executor down off the UI thread. Results reach InfoFragment through
 * monitorListener. Every change to the monitor's future is made while holding the monitor's lock,
 * so these methods and the shutdown task do not schedule or cancel over each other.
 */
package app.info;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.ixraro.jstock.engine.IntradayChartMonitor;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.GuiUtils;

/**
 A fragment to update intraday chart
 */
public class IntradayChartMonitorFragment extends Fragment {
    public StockInfo stockInfo;
    public volatile IntradayChartMonitor chartMonitor;
    public final ChartUpdateListener monitorListener = new ChartUpdateListener(this);

    /**
     * Cancels any running scan and schedules a new one with no initial delay, repeating every
     * monitor.speed milliseconds; outside Day1 nothing happens.
     */
    public final void restartMonitor() {
        if (JStockApplication.instance.options.getHistorySummaryChartPeriod() == Period.Day1) {
            IntradayChartMonitor monitor = this.chartMonitor;
            synchronized (monitor) {
                Future future = monitor.future;
                if (future != null) {
                    future.cancel(true);
                }
                monitor.future = monitor.executor.scheduleAtFixedRate(monitor.new ScanTask(), 0L, monitor.speed, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the monitor and its scan survive rotation; the
        // null check keeps an existing monitor from being replaced.
        setRetainInstance(true);
        stockInfo = (StockInfo) getArguments().getParcelable("INTENT_EXTRA_STOCK_INFO");
        if (chartMonitor == null) {
            chartMonitor = new IntradayChartMonitor(stockInfo, JStockApplication.instance.options.getScanSpeed());
            chartMonitor.attach(monitorListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        chartMonitor.detachAll();
        // Shutdown waits for running tasks, so it runs on GuiUtils.threadPool rather than blocking
        // the UI thread.
        GuiUtils.threadPool.execute(new ShutdownTask(chartMonitor));
        chartMonitor = null;
    }

    public static final class ShutdownTask implements Runnable {
        public final IntradayChartMonitor monitor;

        public ShutdownTask(IntradayChartMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void run() {
            IntradayChartMonitor monitor = this.monitor;
            synchronized (monitor) {
                Future future = monitor.future;
                if (future != null) {
                    future.cancel(true);
                    monitor.future = null;
                }
                monitor.executor.shutdownNow();
                try {
                    // The 100-day timeout makes this wait, in practice, last until the cancelled
                    // scan tasks finish.
                    monitor.executor.awaitTermination(100L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    Log.e("IntradayChartMonitor", "", e);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        IntradayChartMonitor monitor = this.chartMonitor;
        synchronized (monitor) {
            Future future = monitor.future;
            if (future != null) {
                future.cancel(true);
                // Clearing future lets onResume schedule again.
                monitor.future = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (JStockApplication.instance.options.getHistorySummaryChartPeriod() == Period.Day1) {
            IntradayChartMonitor monitor = this.chartMonitor;
            synchronized (monitor) {
                // The null check avoids a second fixed-rate schedule when a scan is already
                // running, for example after restartMonitor.
                if (monitor.future == null) {
                    monitor.future = monitor.executor.scheduleAtFixedRate(monitor.new ScanTask(), 0L, monitor.speed, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
