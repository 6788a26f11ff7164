/*
 * Asks the detailed buy portfolio list to rebind one row with a highlight. run() posts to the
 * RecyclerView a notifyItemChanged call whose payload is the row's own position.
 */
package org.ixraro.jstock.gui.portfolio;

public final class DetailedBuyPortfolioItemRefresher implements Runnable {
    public final DetailedBuyPortfolioFragment fragment;
    public final int position;

    public DetailedBuyPortfolioItemRefresher(DetailedBuyPortfolioFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        this.fragment.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.notifyItemChanged(position, position);
            }
        });
    }

}
