package org.ixraro.jstock.gui.charting;

/**
 * Runnable that sets the item selected listener of the bar chart composite view
 */
public final class BarChartSelectionRunnable implements Runnable {

  public final BarChartCompositeView owner;

  public BarChartSelectionRunnable(final BarChartCompositeView owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // The listener is attached only when this runs, so selections made before then do not reach
    // it.
    owner.yearSpinner.setOnItemSelectedListener(owner.spinnerListener);
  }

}
