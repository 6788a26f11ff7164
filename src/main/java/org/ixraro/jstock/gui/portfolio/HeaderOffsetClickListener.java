/*
 * Row click handler for the detailed sell adapter. It converts the clicked child's adapter
 * position to a data index and toggles that index in the adapter's selection set when selection is
 * on. It reports the click to the adapter's callback in every case.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderOffsetClickListener implements View.OnClickListener {
    public final DetailedSellPortfolioAdapter owner;
    public final View itemView;

    public HeaderOffsetClickListener(DetailedSellPortfolioAdapter owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        final DetailedSellPortfolioAdapter owner = this.owner;

        owner.recyclerView.getClass();
        // Shifted by one, so adapter position 1 becomes index 0 and position 0 becomes -1.
        final int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v) - 1;

        if (owner.selectionEnabled) {
            final SparseBooleanArray positions = owner.selectedPositions;
            if (positions.get(position, false)) {
                positions.delete(position);
            } else {
                positions.put(position, true);
            }
            boolean set = positions.get(position, false);
            itemView.setActivated(set);
        }

        owner.callback.onItemClicked(position);
    }
}
