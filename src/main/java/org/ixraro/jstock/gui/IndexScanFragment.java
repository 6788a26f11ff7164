package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexTracker;

/**
 * Keeps one IndexTracker at a time. onDestroy() drops it, and onCreate() builds a new one. The same listener is
 * attached to every tracker this fragment creates.
 */
public class IndexScanFragment extends Fragment {

    public volatile IndexTracker scanner;
    public final IndexScanListener listener = new IndexScanListener(this);

    public IndexScanFragment() {
        ensureScanner();
    }

    public final void cacheIndex(Index index) {
        // Read the volatile field once, so the lock and the calls below use the same tracker even
        // if onDestroy() sets the field to null meanwhile.
        IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            // The Index is stored only when monitor.add returns true, which keeps indexes in step
            // with monitor.
            if (currentScanner.scheduler.add(index.code)) {
                currentScanner.indexes.put(index.code, index);
            }
        }
    }

    public final void ensureScanner() {
        // Returns early when a tracker exists, so the constructor and onCreate() together still yield
        // only one.
        if(scanner != null) {
            return;
        }
        // Scan speed is read only here, so a changed setting applies to the next tracker, not the
        // running one.
        final long indexScanDelayInMillis = JStockApplication.instance.options.getScanSpeed();
        this.scanner = new IndexTracker(indexScanDelayInMillis);
        this.scanner.attach(this.listener);
    }

    public final void startScanning() {
        final IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            currentScanner.scheduler.start();
        }
    }

    public final void stopScanning() {
        final IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            currentScanner.scheduler.stop();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        // The scanner is released in onDestroy(), so make sure there is one again.
        ensureScanner();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clearing and detaching come before the handoff, so the old tracker reports nothing to
        // this fragment while it shuts down.
        synchronized(scanner) {
            scanner.indexes.clear();
            scanner.scheduler.clear();
        }

        scanner.detachAll();

        final IndexTracker oldScanner = scanner;

        // Shut the old scanner down on a background thread.
        GuiUtils.threadPool.execute(new IndexScanReleaseTask(oldScanner));
        // Set to null only after the old tracker is captured; ensureScanner() relies on null to
        // build a fresh one.
        scanner = null;
    }

    public static final class IndexScanReleaseTask implements Runnable {

        public final IndexTracker scanner;

        public IndexScanReleaseTask(IndexTracker scanner) {
            this.scanner = scanner;
        }

        @Override
        public final void run() {
            // Locks the same tracker object as the fragment's other calls, so shutdown never
            // overlaps them.
            synchronized(scanner) {
                scanner.scheduler.shutdown();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        synchronized(scanner) {
            scanner.scheduler.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        synchronized(scanner) {
            scanner.scheduler.resume();
        }
    }
}
