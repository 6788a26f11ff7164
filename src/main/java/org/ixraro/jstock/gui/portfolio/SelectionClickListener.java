/*
 * Click handler for sell rows. Outside selection mode it only forwards the row's adapter position
 * to the row listener; in selection mode it first toggles that position in the adapter's selection
 * set and sets the row's activated state to match.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectionClickListener implements View.OnClickListener {
    public final SellPortfolioAdapter owner;
    public final View itemView;

    public SelectionClickListener(SellPortfolioAdapter owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        final SellPortfolioAdapter owner = this.owner;

        owner.recyclerView.getClass();
        final int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);

        if (!owner.selectionEnabled) {
            owner.rowListener.onItemClicked(position);
            return;
        }

        final SparseBooleanArray positions = owner.selectedPositions;
        // A position already present is removed rather than stored as false, so the set holds only
        // selected rows.
        if (positions.get(position, false)) {
            positions.delete(position);
        } else {
            positions.put(position, true);
        }
        boolean set = positions.get(position, false);
        itemView.setActivated(set);

        owner.rowListener.onItemClicked(position);
    }
}
