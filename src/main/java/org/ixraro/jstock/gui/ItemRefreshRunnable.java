package org.ixraro.jstock.gui;

/**
 * A Runnable that posts an update of a single watchlist item to the recycler view.
 */
public final class ItemRefreshRunnable implements Runnable {
    public final WatchlistFragment fragment;
    public final int position;

    public ItemRefreshRunnable(final WatchlistFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // The refresh is deferred to the view's message queue. It updates exactly one item.
        fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.notifyItemChanged(position);
            }
        });
    }
}
