/*
 * Handles a tap on an index row. It finds the row's adapter position and, when the adapter retains
 * activation, toggles that position in the adapter's shared selectedPositions. It mirrors the
 * result on the row view, then reports the click to the adapter's data change listener.
 */
package org.ixraro.jstock.gui;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class IndexItemClickListener implements View.OnClickListener {
    public final IndexArrayRecyclerViewAdapter adapter;
    public final View view;

    public IndexItemClickListener(@NonNull IndexArrayRecyclerViewAdapter adapter, @NonNull View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        final int position = adapter.recyclerView.getChildAdapterPosition(v);
        // A negative position, such as RecyclerView.NO_POSITION, means the view is not bound to an
        // item, so the tap is ignored and nothing is reported.
        if (position < 0) return;
        if (adapter.retainActivation) {
            // Toggle the selection.
            final SparseBooleanArray array = adapter.selectedPositions;
            if (array.get(position, false)) {
                array.delete(position);
            } else {
                array.put(position, true);
            }

            // Absent keys read as false, so a deleted entry turns activation off.
            final boolean activated = array.get(position, false);
            view.setActivated(activated);
        }
        adapter.dataChangeListener.onItemClicked(position);
    }
}
