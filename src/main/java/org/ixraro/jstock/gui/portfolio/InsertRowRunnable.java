/*
 * Posts a change notification for one position to the buy portfolio's RecyclerView, so the adapter
 * rebinds that row on a later pass of the UI thread instead of during the caller's current work.
 */
package org.ixraro.jstock.gui.portfolio;

public final class InsertRowRunnable implements Runnable {
    public final BuyPortfolioFragment fragment;
    public final int position;

    public InsertRowRunnable(BuyPortfolioFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The position is also passed as the change payload.
                fragment.buyPortfolioAdapter.notifyItemChanged(position, position);
            }
        });
    }
}
