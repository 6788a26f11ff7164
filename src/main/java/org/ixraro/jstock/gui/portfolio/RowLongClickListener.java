/*
 * On a long press, toggles the selection of one row in the detailed sell portfolio list, keeps the
 * selection in the adapter's selectedPositions, updates the row's activated state and notifies the
 * adapter's callback.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RowLongClickListener implements View.OnLongClickListener {
    public final View view;
    public final DetailedSellPortfolioAdapter adapter;

    public RowLongClickListener(DetailedSellPortfolioAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View view) {
        // The first adapter position is not a data row.
        final int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view) - 1;
        if (position < 0) {
            return true;
        }

        final SparseBooleanArray selected = adapter.selectedPositions;

        // Selected rows are stored as true entries and deselected ones are removed, so the array
        // only ever holds selected positions.
        if (selected.get(position, false)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
        final boolean activated = selected.get(position, false);

        this.view.setActivated(activated);
        if (!activated) {
            this.view.setPressed(false);
        }

        adapter.callback.onSelectionChanged();

        // Returning true consumes the long press.
        return true;
    }
}
