/*
 * Restores rows removed from a SellPortfolioFragment when the undo view is clicked. Each
 * DeletedSell goes back at its saved index in sellPortfolio.rows and into rowsByCode under the
 * stock code of its first entry. For each item the portfolio is marked dirty and the footer,
 * adapter and empty state are refreshed. When exactly one row is restored, it is also scrolled
 * into view.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class UndoDeleteClickListener implements View.OnClickListener {
  public final SellPortfolioFragment fragment;
  
  public final List deletedItems;
  
  public UndoDeleteClickListener(final SellPortfolioFragment fragment, ArrayList deletedItems) {
    this.fragment = fragment;
    this.deletedItems = deletedItems;
}
  @Override
  public void onClick(View v) {
    // Reinsert in reverse order of deletion.
    Collections.reverse(this.deletedItems);
    fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
    for (Object item : this.deletedItems) {
      SellPortfolioFragment.DeletedSell deletedItem = (SellPortfolioFragment.DeletedSell)item;
      final PortfolioRow transactions = deletedItem.transactions;
      final int position = deletedItem.index;
      fragment.sellPortfolio.rows.add(position, transactions);
      // rowsByCode must stay in step with rows, and a row with no entries would throw at get(0).
      fragment.sellPortfolio.rowsByCode.put(((PortfolioEntry) transactions.get(0)).transaction.stockInfo.code, transactions);
      // Marks sellPortfolio as changed so it is saved again.
      fragment.sellPortfolio.dirty = true;
      fragment.updateFooter();
      fragment.recyclerView.setItemAnimator(fragment.itemAnimator);
      fragment.adapter.notifyItemInserted(position);
      // A row restored at the last position also triggers a full refresh, in addition to the
      // single insert notification.
      if (position == fragment.adapter.getItemCount() - 1) {
        fragment.adapter.notifyDataSetChanged();
      }
      fragment.updateEmptyState();
    }
    
    if (deletedItems.size() == 1) {
      // Only scroll when we are undoing single selection. 
      final int scrollPosition = ((SellPortfolioFragment.DeletedSell)deletedItems.get(0)).index;
      GuiUtils.scrollToPosition(fragment.recyclerView, scrollPosition);
    }
  }
}
