package org.ixraro.jstock.gui;

import org.ixraro.jstock.engine.ResultCallback;

/**
 * Passes each batch of scanned index prices from the IndexTracker to the fragment the
 * IndexScanFragment works for.
 */
public final class IndexScanListener implements ResultCallback {

    public final IndexScanFragment scanFragment;

    public IndexScanListener(IndexScanFragment scanFragment) {
        this.scanFragment = scanFragment;
    }

    @Override
    public void accept(Object tracker, Object stockIndexPairs) {
        // The target fragment must implement ResultCallback, or this cast throws
        // ClassCastException.
        final ResultCallback resultCallback = (ResultCallback) scanFragment.getTargetFragment();
        resultCallback.accept(tracker, stockIndexPairs);
    }
}
