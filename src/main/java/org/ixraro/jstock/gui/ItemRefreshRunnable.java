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
        // The refresh is deferred to the view's message queue. Using position as both the start
        // and the end updates exactly one item.
        fragment.rv.post(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.refreshRange(position, position);
            }
        });
    }
}
