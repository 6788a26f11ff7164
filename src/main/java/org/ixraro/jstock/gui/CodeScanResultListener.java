/*
 * Forwards each batch a code scanner reports to the scan fragment's target fragment, which
 * receives the scanner and batch through the same ResultCallback interface.
 */
package org.ixraro.jstock.gui;

import org.ixraro.jstock.engine.CodeScanner;
import org.ixraro.jstock.engine.ResultCallback;

public final class CodeScanResultListener implements ResultCallback {

    public final CodeScanFragment scanFragment;

    public CodeScanResultListener(CodeScanFragment scanFragment) {
        this.scanFragment = scanFragment;
    }

    @Override
    public void accept(Object o1, Object o2) {
        // o1 must be the reporting CodeScanner and o2 its Batch; any other types throw
        // ClassCastException here.
        CodeScanner scanner = (CodeScanner) o1;
        CodeScanner.Batch batch = (CodeScanner.Batch) o2;

        // The object from scanFragment.getTargetFragment() must implement ResultCallback, or this cast throws
        // ClassCastException.
        ResultCallback resultCallback = ((ResultCallback)scanFragment.getTargetFragment());
        resultCallback.accept(scanner, batch);
    }
}
