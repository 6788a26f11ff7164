/*
 * Long-click listener that toggles a row's selection in the detailed buy list whether or not
 * selection mode is on. It updates the row's activated look and tells the adapter's callback that
 * the selection changed.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PortfolioItemLongClickListener implements View.OnLongClickListener {

    public final DetailedBuyPortfolioAdapter adapter;
    public final View itemView;

    public PortfolioItemLongClickListener(DetailedBuyPortfolioAdapter detailedBuyPortfolioAdapter, View view) {
        this.adapter = detailedBuyPortfolioAdapter;
        this.itemView = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        DetailedBuyPortfolioAdapter adapter = this.adapter;

        // The first row is a header, so shift the position by one.
        int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view) - 1;
        if (position < 0) {
            // The header row maps to -1, so its long press is consumed without touching the
            // selection.
            return true;
        }
        SparseBooleanArray sparseBooleanArray = adapter.selectedPositions;
        if (sparseBooleanArray.get(position, false)) {
            sparseBooleanArray.delete(position);
        } else {
            sparseBooleanArray.put(position, true);
        }
        boolean isSelected = sparseBooleanArray.get(position, false);
        View itemView = this.itemView;
        itemView.setActivated(isSelected);
        if (!isSelected) {
            // A deselected row also drops its pressed state, so it does not stay highlighted.
            itemView.setPressed(false);
        }
        adapter.callback.onSelectionChanged();
        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        return true;
    }
}
