/*
 * Applies the column type picked in a dialog to one watchlist column. It passes the type to the
 * adapter and refreshes the column's header label.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public final class WatchlistColumnClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Supplies the column index and the fragment that builds the header label.
     */
    public final WatchlistFragment.ColumnSortLongClickListener holder;
    public final WatchlistArrayRecyclerViewAdapter adapter;
    /**
     * Holds the dialog's choices in the same order as its items, so the clicked index selects the
     * entry directly.
     */
    public final WatchlistArrayRecyclerViewAdapter.ColumnType[] columnTypes;
    /**
     * Declared as a View and cast to TextView when written, so the caller must pass a TextView.
     */
    public final View textView;

    public WatchlistColumnClickListener2(WatchlistFragment.ColumnSortLongClickListener holder,
                                         WatchlistArrayRecyclerViewAdapter adapter,
                                         WatchlistArrayRecyclerViewAdapter.ColumnType[] columnTypes,
                                         View textView) {
        this.holder = holder;
        this.adapter = adapter;
        this.columnTypes = columnTypes;
        this.textView = textView;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final WatchlistFragment.ColumnSortLongClickListener holder = this.holder;
        final int column = holder.column;
        // If which falls outside columnTypes, the lookup throws before the adapter is changed.
        final WatchlistArrayRecyclerViewAdapter.ColumnType columnType = columnTypes[which];

        // The adapter is updated first, so sortedColumnLabel builds the label after the new type
        // is in place.
        adapter.setColumnType(column, columnType);
        ((TextView) textView).setText(holder.fragment.sortedColumnLabel(holder.column));

        dialog.dismiss();
    }
}
