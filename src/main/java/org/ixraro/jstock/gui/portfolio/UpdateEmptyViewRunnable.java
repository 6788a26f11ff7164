/*
 * Switches a SellPortfolioFragment between its list and its empty view, depending on whether the
 * adapter's portfolio has rows. With no rows, the list is hidden but keeps its space, the progress
 * bar is removed, and both the not-found view and the empty view are shown.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class UpdateEmptyViewRunnable implements Runnable {
  public final SellPortfolioFragment fragment;
  
  public UpdateEmptyViewRunnable(final SellPortfolioFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    final SellPortfolioFragment fragment = this.fragment;
    if (fragment.adapter.portfolio.rows.isEmpty()) {
      fragment.recyclerView.setVisibility(View.INVISIBLE);
      fragment.progressBar.setVisibility(View.GONE);
      fragment.notFoundLayout.setVisibility(View.VISIBLE);   
      fragment.emptyView.setVisibility(View.VISIBLE);
    } else {
      fragment.recyclerView.setVisibility(View.VISIBLE);
      fragment.emptyView.setVisibility(View.GONE);
    }
  }
}
