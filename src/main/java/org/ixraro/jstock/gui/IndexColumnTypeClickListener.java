/*
 * Applies the column type picked in a dialog to one index column. It stores the type in the global
 * options, redraws the adapter's rows, and updates the header text.
 */
package org.ixraro.jstock.gui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public final class IndexColumnTypeClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the column index and the fragment whose header text is rebuilt.
     */
    public final IndexFragment.ColumnLongClickListener holder;
    public final IndexArrayRecyclerViewAdapter adapter;
    /**
     * Holds the dialog's choices in the same order as the items, so the clicked index selects the
     * entry directly.
     */
    public final IndexArrayRecyclerViewAdapter.ColumnType[] columnTypes;
    public final View view;

    public IndexColumnTypeClickListener(IndexFragment.ColumnLongClickListener holder,
                                        IndexArrayRecyclerViewAdapter adapter,
                                        IndexArrayRecyclerViewAdapter.ColumnType[] columnTypes,
                                        View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.columnTypes = columnTypes;
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final IndexFragment.ColumnLongClickListener holder = this.holder;
        final int columnIndex = holder.columnIndex;
        // If which falls outside columnTypes, the lookup throws before any state changes.
        final IndexArrayRecyclerViewAdapter.ColumnType columnType = columnTypes[which];
        // Writes to the application-wide options, not to a per-fragment copy, so the choice is
        // shared wherever those options are read.
        JStockApplication.instance.options.setIndexColumnType(columnIndex, columnType);
        // Rebinds every row so that cells show the new column type.
        adapter.notifyDataSetChanged();
        ((TextView) view).setText(holder.fragment.getColumnHeaderText(columnIndex));
        // The dialog is dismissed only after the options, the rows and the header are all updated.
        dialog.dismiss();
    }
}
