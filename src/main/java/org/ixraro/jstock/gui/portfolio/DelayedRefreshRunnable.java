/*
 * Queues a redraw of one row of the sell portfolio list on the RecyclerView, so the change notice
 * runs on the UI thread whenever this runnable is invoked.
 */
package org.ixraro.jstock.gui.portfolio;

public final class DelayedRefreshRunnable implements Runnable {
    public final SellPortfolioFragment fragment;
    public final int position;

    public DelayedRefreshRunnable(SellPortfolioFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        this.fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The position doubles as the payload object, so the adapter gets a partial update
                // for that row.
                fragment.adapter.notifyItemChanged(position, position);
            }
        });
    }
}
