/*
 * Handles a tap on a watchlist row. In selection mode it toggles the row's selected state and
 * shows that state as activated; in every mode it then reports the position to the adapter's
 * listener.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class WatchlistItemClickListener implements View.OnClickListener
{
    public final WatchlistArrayRecyclerViewAdapter adapter;
    public final View itemView;

    public WatchlistItemClickListener(WatchlistArrayRecyclerViewAdapter adapter, View itemView)
    {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v)
    {
        // The position is looked up from the view's current place in the recycler view at tap
        // time, not fixed when the listener was created.
        final int position = adapter.recyclerView.getChildAdapterPosition(v);
        if (adapter.selectionMode) {
            if (adapter.selectedPositions.get(position, false)) {
                adapter.selectedPositions.delete(position);
            } else {
                adapter.selectedPositions.put(position, true);
            }
            itemView.setActivated(adapter.selectedPositions.get(position, false));
        }
        adapter.listener.onItemClicked(position);
    }
}
