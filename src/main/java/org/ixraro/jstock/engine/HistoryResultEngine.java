package org.ixraro.jstock.engine;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import androidx.appcompat.app.HistoryDirectory;

/**
 * Fetches price histories in the background, one task per code, and keeps each fetched history
 * for its code until cleared. Every finished fetch is passed to the callbacks as (engine, entry).
 * The period applies to every fetch; Years10 unless a loader sets another.
 */
public final class HistoryResultEngine {

    /** The history directory of the country being loaded. */
    public volatile HistoryDirectory historyDirectory;

    public volatile Period period = Period.Years10;

    public final Lock periodLock = new ReentrantLock();
    public final Lock taskLock = new ReentrantLock();

    /** Bumped by refresh; guarded by taskLock. */
    private int historyGeneration;

    /** Codes whose fetch is queued or running. */
    public final Set<Code> pendingCodes = ConcurrentHashMap.newKeySet();

    public final Map<Code, ChartDataSeries> histories = new ConcurrentHashMap<Code, ChartDataSeries>();

    public final ExecutorService executor = new ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public final List<ResultCallback> callbacks = new CopyOnWriteArrayList<ResultCallback>();

    /**
     * One fetch: the code's price providers are tried in order and the first history wins. series
     * stays null when none gives one. Entries are equal when their codes are, so a queued fetch
     * can be removed by code.
     */
    public final class HistoryResultEntry implements Runnable {
        public final Code code;
        public volatile ChartDataSeries series;
        private final int generation = historyGeneration;

        public HistoryResultEntry(Code code) {
            this.code = code;
        }

        @Override
        public void run() {
            ChartDataSeries h = null;
            final Period period = HistoryResultEngine.this.period;
            for (Object provider : CodeSplitter.getPriceProviders(code)) {
                h = ((PriceProvider) provider).fetchHistory(code, period);
                if (h != null) {
                    break;
                }
            }
            this.series = h;
            taskLock.lock();
            try {
                if (h != null && generation == historyGeneration) {
                    histories.put(code, h);
                }
                pendingCodes.remove(code);
            } finally {
                taskLock.unlock();
            }
            for (ResultCallback callback : callbacks) {
                callback.accept(HistoryResultEngine.this, this);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof HistoryResultEntry && ((HistoryResultEntry) o).code.equals(code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }
    }

    /** The history fetched for code, or null if there is none yet. */
    public ChartDataSeries getSeries(Code code) {
        return histories.get(code);
    }

    public void addCallback(ResultCallback callback) {
        callbacks.add(callback);
    }

    /** Removes every callback. */
    public void clear() {
        callbacks.clear();
    }

    /** Queues a fetch for code, unless one is already queued or running. */
    public void fetch(Code code) {
        taskLock.lock();
        try {
            if (pendingCodes.add(code)) {
                executor.execute(new HistoryResultEntry(code));
            }
        } finally {
            taskLock.unlock();
        }
    }

    /** Drops the queued fetches; a running one finishes. */
    public void stop() {
        taskLock.lock();
        try {
            ((ThreadPoolExecutor) executor).getQueue().clear();
            pendingCodes.clear();
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Drops the queued fetches and the stored histories, so the next fetch of each code goes to
     * the price providers in their current order (settings call this after a price source change).
     */
    public void refresh() {
        taskLock.lock();
        try {
            stop();
            historyGeneration++;
            histories.clear();
        } finally {
            taskLock.unlock();
        }
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
