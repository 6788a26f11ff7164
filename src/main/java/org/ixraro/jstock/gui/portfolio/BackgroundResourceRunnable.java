/*
 * When run, sets the view's background to the adapter's rowLayoutSelector. The field is read at
 * run time, not when the runnable is built.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class BackgroundResourceRunnable implements Runnable {

  public BackgroundResourceRunnable(DetailedBuyPortfolioAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public final void run() {
    view.setBackgroundResource(adapter.rowLayoutSelector);
  }

  public final DetailedBuyPortfolioAdapter adapter;
  public final View view;
}
