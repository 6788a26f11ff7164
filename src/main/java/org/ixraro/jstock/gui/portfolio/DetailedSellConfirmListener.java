/*
 * Applies a sort picked from a dialog to the detailed sell list and animates the reorder. The
 * click index gives column and direction, and a DetailedAnimation is installed on the recycler
 * view for the move. Once its animations end, the animator is removed, stable ids turn back on and
 * the whole list is redrawn.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;
import android.view.animation.Animation;

public final class DetailedSellConfirmListener implements DialogInterface.OnClickListener {
    public final DetailedSellPortfolioFragment fragment;
    public final DetailedSellPortfolioAdapter sellPortfolioEditor;

    public DetailedSellConfirmListener(DetailedSellPortfolioFragment fragment, DetailedSellPortfolioAdapter sellPortfolioEditor) {
        this.fragment = fragment;
        this.sellPortfolioEditor = sellPortfolioEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final DetailedAnimation animator = new DetailedAnimation();
        animator.animationListener =
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs from SellAnimationEndListener once the animator has nothing
                        // running; the Animation argument is unused here, so a null one is fine.
                        fragment.recyclerView.setItemAnimator(null);
                        sellPortfolioEditor.setHasStableIds(true);
                        sellPortfolioEditor.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

        // Each column has two entries: even for descending, odd for ascending.
        final int column = which / 2;
        // For example, which 5 gives column 2 ascending, and which 4 gives column 2 descending.
        final boolean bAscending = (which & 1) == 1;
        fragment.recyclerView.setItemAnimator(animator);
        sellPortfolioEditor.setHasStableIds(false);
        sellPortfolioEditor.sortByColumn(column, bAscending);

        dialog.dismiss();
    }
}
