/*
 * Handles a tap on a buy-portfolio row. When selection is enabled it toggles that row in the
 * adapter's shared activated-row set and mirrors the result on the view. The click position is
 * then always reported to the adapter's event listener.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {
    public final BuyPortfolioAdapter adapter;
    public final View itemView;

    public ItemClickListener(final BuyPortfolioAdapter adapter, final View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        int index = adapter.recyclerView.getChildAdapterPosition(v);

        if (adapter.selectionEnabled) {
            SparseBooleanArray adapterIndexes = adapter.activatedRows;
            boolean activated = adapterIndexes.get(index, false);
            if (activated) {
                // Deselected rows are deleted rather than stored as false, so the array holds only
                // selected positions.
                adapterIndexes.delete(index);
            } else {
                adapterIndexes.put(index, true);
            }

            activated = adapterIndexes.get(index, false);
            itemView.setActivated(activated);
        }

        // The click is reported whether or not selection is enabled.
        adapter.eventListener.onItemClicked(index);
    }
}
