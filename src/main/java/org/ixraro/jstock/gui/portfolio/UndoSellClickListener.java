/*
 * Puts removed sell transactions back into the fragment's list when undo is clicked. It refreshes
 * the title, empty view, backgrounds and adapter rows, and marks the sell portfolio dirty with an
 * OK result.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;

public final class UndoSellClickListener implements View.OnClickListener {

    public final DetailedSellPortfolioFragment fragment;
    public final List<DetailedSellPortfolioFragment.DeletedItem> removedItems;

    public UndoSellClickListener(DetailedSellPortfolioFragment fragment, ArrayList<DetailedSellPortfolioFragment.DeletedItem> removedItems) {
        this.fragment = fragment;
        this.removedItems = removedItems;
    }

    @Override
    public void onClick(View view) {
        // This reverses the shared list in place. If it holds items in removal order, the last one
        // removed goes back first, so each stored position fits the list as it was when that item
        // was removed.
        Collections.reverse(this.removedItems);

        fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
        fragment.adapter.setHasStableIds(true);

        for (final DetailedSellPortfolioFragment.DeletedItem deletedItem : removedItems) {
            final int position = deletedItem.position;
            fragment.transactionSummary.add(position, deletedItem.transaction);
            fragment.sellPortfolio.dirty = true;
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.revealActivityBackground();
            fragment.updateTitle();
            fragment.updateEmptyView();
            fragment.revealFirstItemBackground();
            fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
            fragment.adapter.setHasStableIds(true);
            // Adapter rows are one ahead of transactionSummary indexes, and row 0 is refreshed
            // after each insert.
            fragment.adapter.notifyItemInserted(position + 1);
            fragment.adapter.notifyItemChanged(0);
        }

        // Scrolling to the restored row happens only when exactly one item came back.
        if (removedItems.size() == 1) {
            fragment.adapter.getClass();
            GuiUtils.scrollToPosition(
                    fragment.recyclerView,
                    removedItems.get(0).position + 1
            );
        }
    }
}
