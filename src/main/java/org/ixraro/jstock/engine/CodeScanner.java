package org.ixraro.jstock.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the quotes of a set of codes fresh. Once started, a background thread fetches the codes
 * page by page (GroupedCodeCache: up to 20 codes served by the same providers), each page from
 * the first of its providers that answers, and hands every page's stocks to the attached
 * callbacks as one Batch. After each round it waits scanSpeed milliseconds, or until start is
 * called again. pause and resume hold the rounds without forgetting that the scanner was started;
 * stop ends them.
 */
public final class CodeScanner {

    /**
     * The stocks fetched for one page of codes; empty when no provider answered.
     */
    public static final class Batch {
        public final ArrayList<Stock> stocks;

        public Batch(ArrayList<Stock> stocks) {
            this.stocks = stocks;
        }
    }

    public final GroupedCodeCache codes = new GroupedCodeCache();
    public final CopyOnWriteArrayList<ResultCallback> callbacks = new CopyOnWriteArrayList<ResultCallback>();

    private volatile long scanSpeed;
    private Thread thread = null;
    // The scanning thread while it waits between rounds.
    private Thread idleThread = null;
    private boolean paused = false;
    private boolean shutdown = false;

    public CodeScanner(long scanSpeed) {
        this.scanSpeed = scanSpeed;
    }

    /**
     * False when the code is already scanned.
     */
    public boolean add(Code code) {
        return codes.add(code);
    }

    public boolean removeCode(Code code) {
        return codes.remove(code);
    }

    /**
     * Keeps the codes (clearCodes drops them): callers queue a code, clear or reset, then stop and
     * start so that code gets a price. Batches go straight to the callbacks, so nothing fetched is
     * held here to clear.
     */
    public void clear() {
    }

    public void attach(ResultCallback callback) {
        callbacks.add(callback);
    }

    public void detachAll() {
        callbacks.clear();
    }

    public void setScanSpeed(long scanSpeed) {
        this.scanSpeed = scanSpeed;
    }

    /**
     * True from start to stop, also while waiting between rounds.
     */
    public synchronized boolean isRunning() {
        return thread != null;
    }

    /**
     * True while a round is in progress: started and not waiting between rounds.
     */
    public synchronized boolean isScanning() {
        return thread != null && thread != idleThread;
    }

    /**
     * Starts the rounds, the first one at once; a started scanner that waits between rounds begins
     * the next one at once. Does nothing after shutdown.
     */
    public synchronized void start() {
        if (thread != null || shutdown) {
            notifyAll();
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(Thread.currentThread());
            }
        }, "CodeScanner");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
        notifyAll();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /**
     * Stops for good: start does nothing afterwards.
     */
    public synchronized void shutdown() {
        shutdown = true;
        stop();
    }

    /**
     * True while the given thread is still the scanning thread, after waiting out a pause.
     */
    private synchronized boolean awaitTurn(Thread me) throws InterruptedException {
        while (thread == me && paused) {
            wait();
        }
        return thread == me;
    }

    private void scan(Thread me) {
        try {
            while (awaitTurn(me)) {
                // The provider order of a country may have changed since the last round, so the
                // pages are rebuilt from the current order.
                codes.reindex();
                for (int page = 0; page < codes.groupOrder.size(); page++) {
                    final List<Code> pageCodes = codes.getCodes(page);
                    if (pageCodes.isEmpty()) {
                        continue;
                    }
                    final ArrayList<Stock> stocks = new ArrayList<Stock>(fetch(pageCodes));
                    if (!awaitTurn(me)) {
                        return;
                    }
                    final Batch batch = new Batch(stocks);
                    for (ResultCallback callback : callbacks) {
                        callback.accept(this, batch);
                    }
                }
                synchronized (this) {
                    if (thread == me) {
                        idleThread = me;
                        wait(Math.max(1L, scanSpeed));
                        if (idleThread == me) {
                            idleThread = null;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.e("CodeScanner", "", e);
        }
    }

    /**
     * The stocks of the codes from the first of their providers that gives any.
     */
    private static List<Stock> fetch(List<Code> pageCodes) {
        for (PriceProvider priceProvider : CodeSplitter.getPriceProviders(pageCodes.get(0))) {
            final ProviderCache providerCache = priceProvider.getStockProvider();
            if (providerCache == null) {
                continue;
            }
            try {
                final List<Stock> stocks = providerCache.getStocks(pageCodes);
                if (stocks != null && !stocks.isEmpty()) {
                    return stocks;
                }
            } catch (Exception e) {
                Log.e("CodeScanner", "", e);
            }
        }
        return Collections.emptyList();
    }

    // The names the callers use for the same calls (clearCodes drops the codes, reset is clear).

    public void reset() {
        clear();
    }

    public void clearCodes() {
        codes.clear();
    }

    public void addCallback(ResultCallback callback) {
        attach(callback);
    }

    public void pauseCodeScanning() {
        pause();
    }

    public void setDelay(long scanSpeed) {
        setScanSpeed(scanSpeed);
    }
}
