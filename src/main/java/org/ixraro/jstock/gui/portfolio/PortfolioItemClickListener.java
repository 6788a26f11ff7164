/*
 * Click listener for one row of the detailed buy list. In the adapter's selection mode it toggles
 * that row's entry in selectedPositions and the row's activated state. In every mode it then
 * reports the row's position to the adapter's callback.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PortfolioItemClickListener implements View.OnClickListener {

    public final DetailedBuyPortfolioAdapter adapter;
    public final View itemView;

    public PortfolioItemClickListener(DetailedBuyPortfolioAdapter detailedBuyPortfolioAdapter, View view) {
        this.adapter = detailedBuyPortfolioAdapter;
        this.itemView = view;
    }

    @Override
    public final void onClick(View view) {
        DetailedBuyPortfolioAdapter adapter = this.adapter;

        // The first row is a header, so shift the position by one.
        int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view) - 1;
        if (adapter.selectionMode) {
            SparseBooleanArray sparseBooleanArray = adapter.selectedPositions;
            // A selected position is deleted rather than set to false, so selectedPositions holds
            // only the rows that are selected.
            if (sparseBooleanArray.get(position, false)) {
                sparseBooleanArray.delete(position);
            } else {
                sparseBooleanArray.put(position, true);
            }
            boolean isSelected = sparseBooleanArray.get(position, false);
            itemView.setActivated(isSelected);
        }
        adapter.callback.onItemClicked(position);
    }
}
