package org.ixraro.jstock.gui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeScanner;

/**
 * Owns one CodeScanner at a time. onDestroy() drops it and onCreate() rebuilds it, reattaching the same
 * listener.
 */
public class CodeScanFragment extends Fragment {

    public final CodeScanResultListener listener = new CodeScanResultListener(this);

    public volatile CodeScanner scanner;

    public CodeScanFragment() {
        ensureScanner();
    }

    public final void queueCode(Code code) {
        // scanner is null between onDestroy() and the next onCreate(). Calling this or the start, stop, pause
        // and resume methods in that window throws NullPointerException.
        scanner.add(code);
    }

    public final void ensureScanner() {
        if(scanner != null) {
            return;
        }
        // Scan speed is read only when a scanner is created, so a changed setting applies to the
        // next one.
        final long indexScanDelayInMillis = JStockApplication.instance.options.getScanSpeed();

        this.scanner = new CodeScanner(indexScanDelayInMillis);
        this.scanner.attach(this.listener);
    }

    public final void startScanning() {
        scanner.start();
    }

    public final void stopScanning() {
        scanner.stop();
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

        // Clear and detach before the handoff, so the old scanner delivers no more batches here.
        scanner.clear();
        scanner.detachAll();

        final CodeScanner oldScanner = scanner;

        // Shut the old scanner down on a background thread.
        GuiUtils.threadPool.execute(new CodeScanReleaseTask(oldScanner));
        // Null only after the old scanner is captured. ensureScanner() relies on null to rebuild.
        scanner = null;
    }

    public static final class CodeScanReleaseTask implements Runnable {
        public final CodeScanner scanner;

        public CodeScanReleaseTask(CodeScanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public final void run() {
            scanner.shutdown();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        scanner.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        scanner.resume();
    }
}
