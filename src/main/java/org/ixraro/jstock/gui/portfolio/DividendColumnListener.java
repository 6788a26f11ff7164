/*
 * Handles a choice in the sort dialog opened by a long click on a dividend column. It ends any
 * open action mode, sorts the adapter by that column's type in the chosen direction, marks the
 * fragment as sorted and refreshes its header texts.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;
import android.view.ActionMode;

import org.ixraro.jstock.gui.JStockOptions;

public final class DividendColumnListener implements DialogInterface.OnClickListener {
    public final DividendFragment.ColumnLongClickListener holder;
    public final JStockOptions options;
    public final DividendSectionedAdapter adapter;

    public DividendColumnListener(final DividendFragment.ColumnLongClickListener holder, final JStockOptions options, final DividendSectionedAdapter adapter) {
        this.holder = holder;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final ActionMode actionMode = holder.fragment.actionMode;
        if (actionMode != null) {
            actionMode.finish();
        }

        final int columnIndex = holder.columnIndex;

        // The adapter sorts by the ordinal of the column's configured type, not by the on-screen
        // column index.
        final int ordinal = options.getDividendColumnType(columnIndex).ordinal();
        // Dialog item 0 sorts ascending; every other item sorts descending.
        final boolean ascending = (which == 0);
        adapter.setDividendSection(ordinal, ascending);

        // The flag is set before updateHeaderTexts, so the refresh runs with the sort already
        // marked as applied.
        holder.fragment.sortApplied = true;
        holder.fragment.updateHeaderTexts();
        dialog.dismiss();
    }
}
