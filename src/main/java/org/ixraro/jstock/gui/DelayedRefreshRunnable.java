/*
 * Calls refreshStatusText on the given WatchlistFragment when run, so callers can defer that
 * refresh by posting this task.
 */
package org.ixraro.jstock.gui;

final class DelayedRefreshRunnable implements Runnable {
    private final WatchlistFragment fragment;

    DelayedRefreshRunnable(WatchlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshStatusText();
    }
}
