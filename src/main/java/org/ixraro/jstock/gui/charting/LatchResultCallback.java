/*
 * Receives a history result, stores its series in the shared holder and counts the latch down
 * once. A thread waiting on that latch can then read holder.history.
 */
package org.ixraro.jstock.gui.charting;

import java.util.concurrent.CountDownLatch;

import org.ixraro.jstock.engine.HistoryResultEngine;
import org.ixraro.jstock.engine.ResultCallback;

public final class LatchResultCallback
        implements ResultCallback<HistoryResultEngine, HistoryResultEngine.HistoryResultEntry> {

    public final HistoryChartFragment.HistoryChartLoader.HistoryHolder holder;
    public final CountDownLatch latch;

    public LatchResultCallback(HistoryChartFragment.HistoryChartLoader.HistoryHolder holder, CountDownLatch latch) {
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public final void accept(HistoryResultEngine result, HistoryResultEngine.HistoryResultEntry entry) {
        // The assignment comes before countDown, so a thread returning from await sees this
        // series.
        holder.history = entry.series;
        latch.countDown();
    }
}
