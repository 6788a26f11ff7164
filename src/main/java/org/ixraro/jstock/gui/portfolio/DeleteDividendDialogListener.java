/*
 * Sorts the detailed buy portfolio list when an entry in a dialog is picked, using a column and
 * direction derived from the picked position. Before sorting, it installs a DetailedAnimation on
 * the fragment's recycler view and turns off stable ids on the adapter. When that animation ends,
 * the listener removes the animator, turns stable ids back on and refreshes the whole adapter.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;
import android.view.animation.Animation;

/**
 * OnClickListener of the sort dialog in the detailed buy portfolio screen.
 */
public final class DeleteDividendDialogListener implements DialogInterface.OnClickListener {

    public final DetailedBuyPortfolioFragment fragment;
    public final DetailedBuyPortfolioAdapter adapter;

    public DeleteDividendDialogListener(DetailedBuyPortfolioFragment fragment,
                                        DetailedBuyPortfolioAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        final DetailedAnimation itemAnimator = new DetailedAnimation();
        itemAnimator.animationListener = new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Undoes the two settings made before the sort, then forces a full refresh so
                // every row is rebound under stable ids again.
                fragment.recyclerView.setItemAnimator(null);
                adapter.setHasStableIds(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        };
        // Each column has two entries: even is one direction, odd the other.
        final int column = position / 2;
        // Odd positions are forward, so position 3 gives column 1 forward and position 2 gives
        // column 1 not forward.
        final boolean isForward = ((position & 1) == 1);
        // The animator and the stable-id change are applied before sortByColumn so the reorder it
        // triggers happens under them.
        fragment.recyclerView.setItemAnimator(itemAnimator);
        adapter.setHasStableIds(false);
        adapter.sortByColumn(column, isForward);
        dialog.dismiss();
    }
};
