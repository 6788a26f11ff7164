package org.ixraro.jstock.gui.charting;

import java.util.concurrent.CountDownLatch;

import org.ixraro.jstock.engine.HistoryResult;
import org.ixraro.jstock.engine.ResultCallback;

/**
 * Passes a history result to a thread waiting on the latch.
 */
public final class LatchResultCallback
        implements ResultCallback<HistoryResult, HistoryResult.HistoryResultEntry> {

    public final HistoryChartFragment.HistoryTask.HistoryResultHolder holder;
    public final CountDownLatch latch;

    public LatchResultCallback(HistoryChartFragment.HistoryTask.HistoryResultHolder holder, CountDownLatch latch) {
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public final void accept(HistoryResult result, HistoryResult.HistoryResultEntry entry) {
        holder.history = entry.history;
        // Must stay after the assignment. Counting down first could wake the waiter before
        // holder.history is set.
        latch.countDown();
    }
}
