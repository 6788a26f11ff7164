/*
 * Handles the choice made in a column's sort dialog by sorting the index adapter on that column
 * and refreshing the fragment's headers.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;

public final class IndexColumnClickListener implements DialogInterface.OnClickListener {
    public final IndexFragment.ColumnLongClickListener holder;
    public final JStockOptions options;
    public final IndexArrayRecyclerViewAdapter adapter;

    public IndexColumnClickListener(IndexFragment.ColumnLongClickListener holder,
                                    JStockOptions options,
                                    IndexArrayRecyclerViewAdapter adapter) {
        this.holder = holder;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final IndexFragment.ColumnLongClickListener holder = this.holder;
        final IndexFragment fragment = holder.fragment;
        // The fragment's action mode is finished before the rows are reordered.
        fragment.finishActionMode();
        final int columnIndex = holder.columnIndex;

        // The column's position on screen is mapped to its configured column type, and that type's
        // ordinal is what the adapter sorts on.
        final int columnOrdinal = options.getIndexColumnType(columnIndex).ordinal();

        // Only choice 1 sorts descending; choice 0 and any other index sort ascending.
        final boolean descending = which == 1;
        adapter.sortByColumn(columnOrdinal, descending);

        // The flag is set before updateColumnHeaders runs, so the header refresh sees the table as
        // sorted.
        fragment.indexArraySorted = true;
        fragment.updateColumnHeaders();

        dialog.dismiss();
    }
}
