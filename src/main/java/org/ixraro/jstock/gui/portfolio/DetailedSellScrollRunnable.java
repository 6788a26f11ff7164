/*
 * Refreshes one row of the detailed sell list, deferred to a later pass of the recycler view's
 * message queue.
 */
package org.ixraro.jstock.gui.portfolio;

public final class DetailedSellScrollRunnable implements Runnable {
    public final DetailedSellPortfolioFragment fragment;
    public final int position;

    public DetailedSellScrollRunnable(DetailedSellPortfolioFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        final DetailedSellPortfolioFragment fragment = this.fragment;
        final int position = this.position;
        fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The row position is also passed as the payload, so the adapter gets a partial
                // rebind for that row.
                fragment.adapter.notifyItemChanged(position, position);
            }
        });
    }
}
