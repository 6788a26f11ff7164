/*
 * Undoes removals in the detailed buy portfolio screen by putting each removed buy back into the
 * transaction summary at its saved position. After each reinsertion, the portfolio is marked
 * dirty, the activity result is set to OK, the title, empty view and animations are refreshed, and
 * the adapter is told of the insertion.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * OnClickListener to undo deletion of buy transactions in the detailed buy portfolio screen.
 *
 */
public final class ReverseDividendsClickListener implements View.OnClickListener {
    public final DetailedBuyPortfolioFragment fragment;
    public final List items;

    public ReverseDividendsClickListener(DetailedBuyPortfolioFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        // The caller's list is reversed in place, so entries are reinserted in reverse of their
        // stored order and the list stays reversed afterwards.
        Collections.reverse(items);

        fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
        fragment.adapter.setHasStableIds(true);

        for (DetailedBuyPortfolioFragment.RemovedBuy i : (List<DetailedBuyPortfolioFragment.RemovedBuy>)items) {
            // Each add uses the index saved with the removal, so later entries go in after earlier
            // ones have already shifted the list.
            fragment.transactionSummary.add(i.position, i.transaction);
            fragment.portfolioState.buyPortfolio.dirty = true;
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.animateActivityBackground();
            fragment.animateFirstItemReveal();
            fragment.updateEmptyView();
            fragment.updateTitle();
            fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
            fragment.adapter.setHasStableIds(true);
            // Adapter positions are offset by one row.
            fragment.adapter.notifyItemInserted(i.position + 1);
            // Row 0 is the row that precedes the transactions, hence the +1, and it is rebound
            // after every insertion.
            fragment.adapter.notifyItemChanged(0);
        }

        // Scroll to our newly inserted buy.
        if (items.size() == 1) {
            // Scrolling happens only when exactly one buy is restored, using the same +1 offset.
            int position = ((DetailedBuyPortfolioFragment.RemovedBuy) items.get(0)).position;

            GuiUtils.scrollToPosition(fragment.recyclerView, position + 1);
        }
    }
}
