/*
 * Toggles selection of a long-pressed buy-portfolio row in the adapter's activated-row set, which
 * ItemClickListener also edits. It then updates the row's activated state and tells the event
 * listener that the selection changed. Every path returns true, so the long click is always
 * consumed.
 */
package org.ixraro.jstock.gui.portfolio;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final BuyPortfolioAdapter adapter;
    public final View itemView;

    public ItemLongClickListener(final BuyPortfolioAdapter adapter, final View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final boolean onLongClick(View view) {
        final int index = adapter.recyclerView.getChildAdapterPosition(view);
        // If the view has no adapter position, nothing is toggled and no selection change is
        // reported.
        if (index == RecyclerView.NO_POSITION) {
            return true;
        }

        final SparseBooleanArray adapterIndexes = adapter.activatedRows;

        boolean activated = adapterIndexes.get(index, false);
        if (activated) {
            adapterIndexes.delete(index);
        } else {
            adapterIndexes.put(index, true);
        }

        activated = adapterIndexes.get(index, false);
        itemView.setActivated(activated);

        if (activated == false) {
            // A deselected row also has its pressed state cleared, so it does not keep the pressed
            // look.
            itemView.setPressed(false);
        }

        adapter.eventListener.onSelectionChanged();
        return true;
    }
}
