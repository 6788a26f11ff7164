/*
 * On a long press, toggles a watchlist row's selection whether or not the adapter is in selection
 * mode, then tells the adapter's listener that the selection changed.
 */
package org.ixraro.jstock.gui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class WatchlistItemLongClickListener implements View.OnLongClickListener
{
    public final WatchlistArrayRecyclerViewAdapter adapter;
    public final View itemView;

    public WatchlistItemLongClickListener(WatchlistArrayRecyclerViewAdapter adapter, View itemView)
    {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v)
    {
        final int position = adapter.recyclerView.getChildAdapterPosition(v);
        if (adapter.selectedPositions.get(position, false)) {
            adapter.selectedPositions.delete(position);
        } else {
            adapter.selectedPositions.put(position, true);
        }
        final boolean activated = adapter.selectedPositions.get(position, false);
        itemView.setActivated(activated);
        // A row that has just been deselected also has its pressed state cleared.
        if (!activated) {
            itemView.setPressed(false);
        }
        adapter.listener.onSelectionChanged();
        // Returning true consumes the long press, so no ordinary click is delivered for it as
        // well.
        return true;
    }
}
