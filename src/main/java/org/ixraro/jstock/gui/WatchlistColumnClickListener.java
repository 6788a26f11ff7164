/*
 * Handles a choice in one watchlist column's sort dialog. It ends any action mode, then sorts the
 * adapter by that column's configured type. It also flags the fragment as sorted, updates the
 * header arrows and closes the dialog.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

final class WatchlistColumnClickListener implements DialogInterface.OnClickListener {

    private final WatchlistFragment.ColumnSortLongClickListener holder;
    private final JStockOptions options;
    private final WatchlistArrayRecyclerViewAdapter adapter;

    WatchlistColumnClickListener(
            WatchlistFragment.ColumnSortLongClickListener holder,
            JStockOptions options,
            WatchlistArrayRecyclerViewAdapter adapter) {
        this.holder = holder;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.finishActionMode();
        final int type = options.getWatchlistColumnType(holder.column).ordinal();
        // Choice 1 sorts ascending; any other choice, for example 0, sorts descending.
        adapter.sortByColumn(type, which == 1);
        holder.fragment.sortApplied = true;
        holder.fragment.updateHeaderSortArrows();
        dialog.dismiss();
    }
}
