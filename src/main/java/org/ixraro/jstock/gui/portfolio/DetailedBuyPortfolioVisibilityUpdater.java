/*
 * Switches the detailed buy portfolio screen between its list and its empty-state views, depending
 * on whether the adapter's portfolio is empty.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

public final class DetailedBuyPortfolioVisibilityUpdater implements Runnable {
    public final DetailedBuyPortfolioFragment fragment;


    public DetailedBuyPortfolioVisibilityUpdater(DetailedBuyPortfolioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final DetailedBuyPortfolioFragment fragment = this.fragment;
        if (fragment.adapter.portfolio.isEmpty()) {
            fragment.recyclerView.setVisibility(View.INVISIBLE);
            fragment.notFoundLayout.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            // This branch leaves notFoundLayout as it is, so it keeps whatever visibility an
            // earlier empty state gave it.
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(android.view.View.GONE);
        }

    }
}
