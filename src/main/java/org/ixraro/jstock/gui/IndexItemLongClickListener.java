/*
 * Toggles selection on every long press, whatever the adapter's retainActivation flag says. It
 * uses the same selectedPositions array as the tap handler, then tells the adapter's data change
 * listener that the selection changed.
 */
package org.ixraro.jstock.gui;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Toggles the selection of an item once long press is performed.
 */
public final class IndexItemLongClickListener implements View.OnLongClickListener {
    public final IndexArrayRecyclerViewAdapter adapter;
    public final View view;

    public IndexItemLongClickListener(@NonNull IndexArrayRecyclerViewAdapter adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        final int position = adapter.recyclerView.getChildAdapterPosition(v);
        // Only NO_POSITION is rejected; returning false leaves the long press unconsumed.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Toggle the selection.
        final SparseBooleanArray array = adapter.selectedPositions;
        if (array.get(position, false)) {
            array.delete(position);
        } else {
            array.put(position, true);
        }

        final boolean activated = array.get(position, false);
        view.setActivated(activated);
        // Disable the effect.
        if (!activated) {
            view.setPressed(false);
        }

        // Reported as a selection change, not as an item click.
        adapter.dataChangeListener.onSelectionChanged();
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        return true;
    }
}
