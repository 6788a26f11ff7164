package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.IndexTracker;

/**
 * Keeps one IndexTracker at a time. f0() drops it, and d0() builds a new one. The same listener is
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
        // if f0() sets the field to null meanwhile.
        IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            // The Index is stored only when monitor.add returns true, which keeps indexes in step
            // with monitor.
            if (currentScanner.monitor.add(index.code)) {
                currentScanner.indexes.put(index.code, index);
            }
        }
    }

    public final void ensureScanner() {
        // Returns early when a tracker exists, so the constructor and d0() together still yield
        // only one.
        if(scanner != null) {
            return;
        }
        // Scan speed is read only here, so a changed setting applies to the next tracker, not the
        // running one.
        final int indexScanDelayInMillis = JStockApplication.instance.options.getScanSpeed();
        this.scanner = new IndexTracker(indexScanDelayInMillis);
        this.scanner.attach(this.listener);
    }

    public final void startScanning() {
        final IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            currentScanner.monitor.start();
        }
    }

    public final void stopScanning() {
        final IndexTracker currentScanner = scanner;
        synchronized (currentScanner) {
            currentScanner.monitor.stop();
        }
    }

    @Override
    public final void d0(Bundle savedInstanceState) {
        super.d0(savedInstanceState);

        B0();

        // The scanner is released in f0(), so make sure there is one again.
        ensureScanner();
    }

    @Override
    public final void f0() {
        Y = true;

        // Clearing and detaching come before the handoff, so the old tracker reports nothing to
        // this fragment while it shuts down.
        synchronized(scanner) {
            scanner.indexes.clear();
            scanner.monitor.clear();
        }

        scanner.detachAll();

        final IndexTracker oldScanner = scanner;

        // Shut the old scanner down on a background thread.
        AppFonts.threadPool.execute(new IndexScanReleaseTask(oldScanner));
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
                scanner.monitor.shutdown();
            }
        }
    }

    @Override
    public final void j0() {
        Y = true;

        synchronized(scanner) {
            scanner.monitor.pause();
        }
    }

    @Override
    public final void l0() {
        Y = true;

        synchronized(scanner) {
            scanner.monitor.resume();
        }
    }
}
