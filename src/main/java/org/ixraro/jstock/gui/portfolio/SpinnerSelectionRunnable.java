/*
 * When run, gives the fragment's spinner a SpinnerItemSelectedListener with the same
 * code-or-symbol flag used to build the spinner items. DividendFragment2 posts it from
 * onCreateView.
 */
package org.ixraro.jstock.gui.portfolio;

/**
 * Attaches the item selection listener to the fragment's code/symbol spinner.
 */
public final class SpinnerSelectionRunnable implements Runnable {
    public final DividendFragment2 fragment;
    /**
     * When true, the spinner lists codes and the listener fills the text view with symbols.
     */
    public final boolean spinnerShowsCode;

    public SpinnerSelectionRunnable(DividendFragment2 fragment, boolean spinnerShowsCode) {
        this.fragment = fragment;
        this.spinnerShowsCode = spinnerShowsCode;
    }

    @Override
    public final void run() {
        fragment.codeOrSymbolSpinner.setOnItemSelectedListener(
                new DividendFragment2.SpinnerItemSelectedListener(fragment, spinnerShowsCode));
    }
}
