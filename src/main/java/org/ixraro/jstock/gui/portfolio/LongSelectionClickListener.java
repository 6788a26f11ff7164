/*
 * Long-press handler for sell rows. It toggles the pressed row in the adapter's shared selection
 * set, even when the adapter's selection flag is off, mirrors the result in the row's activated
 * state and tells the row listener the selection changed.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LongSelectionClickListener implements View.OnLongClickListener {
    public final SellPortfolioAdapter owner;
    public final View itemView;

    public LongSelectionClickListener(SellPortfolioAdapter owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public final boolean onLongClick(View v) {
        final SellPortfolioAdapter owner = this.owner;

        owner.recyclerView.getClass();
        int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
        if (pos == RecyclerView.NO_POSITION) {
            // A row not bound to an adapter position is ignored, but the press is still consumed.
            return true;
        }

        final SparseBooleanArray positions = owner.selectedPositions;
        if (positions.get(pos, false)) {
            positions.delete(pos);
        } else {
            positions.put(pos, true);
        }
        boolean set = positions.get(pos, false);
        itemView.setActivated(set);
        // Deselected, so abort the pressing state.
        if (!set) itemView.setPressed(false);

        owner.rowListener.onSelectionChanged();
        return true;
    }
}
