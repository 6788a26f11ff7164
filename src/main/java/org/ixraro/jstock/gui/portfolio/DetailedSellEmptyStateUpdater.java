/*
 * Runnable that switches the detailed sell screen between its list and its empty state, based on
 * whether the adapter's portfolio is empty at the moment it runs.
 */
package org.ixraro.jstock.gui.portfolio;

public final class DetailedSellEmptyStateUpdater implements Runnable {

    public final DetailedSellPortfolioFragment fragment;

    public DetailedSellEmptyStateUpdater(DetailedSellPortfolioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DetailedSellPortfolioFragment detailedSellPortfolioFragment = this.fragment;
        // The values are Android View constants: 0 is VISIBLE, 4 INVISIBLE and 8 GONE. An empty
        // portfolio hides the list with INVISIBLE, so the list keeps its layout space, and shows
        // both empty-state views.
        if (detailedSellPortfolioFragment.adapter.portfolio.isEmpty()) {
            detailedSellPortfolioFragment.recyclerView.setVisibility(4);
            detailedSellPortfolioFragment.notFoundLinearLayout.setVisibility(0);
            detailedSellPortfolioFragment.emptyView.setVisibility(0);
        } else {
            detailedSellPortfolioFragment.recyclerView.setVisibility(0);
            detailedSellPortfolioFragment.notFoundLinearLayout.setVisibility(8);
            detailedSellPortfolioFragment.emptyView.setVisibility(8);
        }
    }
}
