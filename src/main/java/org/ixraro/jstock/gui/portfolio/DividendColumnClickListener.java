/*
 * Handles a choice in the dialog that sets what one dividend column shows. The chosen type is
 * saved in the app options under the column index held by the long-click listener. The listener
 * then refreshes the whole dividend list, rewrites that column's header text from the fragment and
 * dismisses the dialog.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.ixraro.jstock.gui.JStockApplication;

public final class DividendColumnClickListener implements android.content.DialogInterface.OnClickListener {
    public final DividendSectionedAdapter.ColumnType[] columnTypes;
    public final DividendSectionedAdapter adapter;
    public final DividendFragment.ColumnLongClickListener holder;
    public final View headerView;

    public DividendColumnClickListener(DividendFragment.ColumnLongClickListener holder, DividendSectionedAdapter adapter, DividendSectionedAdapter.ColumnType[] columnTypes, View headerView) {
        this.holder = holder;
        this.adapter = adapter;
        this.columnTypes = columnTypes;
        this.headerView = headerView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final DividendFragment.ColumnLongClickListener holder = this.holder;
        final int columnIndex = holder.columnIndex;
        // i is the picked dialog item's index, so columnTypes must list the types in the same
        // order as the dialog items.
        final DividendSectionedAdapter.ColumnType newColumnType = columnTypes[i];
        JStockApplication.instance.options.setDividendColumnType(columnIndex, newColumnType);
        // A full refresh is used because changing a column's type affects every row.
        adapter.notifyDataSetChanged();

        ((TextView)headerView).setText(holder.fragment.getColumnHeaderText(holder.columnIndex));

        dialogInterface.dismiss();
    }
}
