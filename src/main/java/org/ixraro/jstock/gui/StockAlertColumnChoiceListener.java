package org.ixraro.jstock.gui;

import android.content.DialogInterface;

/**
 * A DialogInterface.OnClickListener that applies the column type chosen in a single-choice
 * dialog to the long-clicked column of the stock alert page.
 */
public final class StockAlertColumnChoiceListener implements DialogInterface.OnClickListener {
    public final StockAlertFragment.ColumnLongClickListener alertHolder;
    public final StockAlertFragment.ColumnType[] columnTypes;

    public StockAlertColumnChoiceListener(final StockAlertFragment.ColumnLongClickListener l, final StockAlertFragment.ColumnType[] columnTypes) {
        alertHolder = l;
        this.columnTypes = columnTypes;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final StockAlertFragment f = alertHolder.fragment;
        // which is the position of the picked item, so columnTypes must list the types in the same
        // order as the dialog's items.
        f.setColumnType(alertHolder.column, columnTypes[which]);
        // The indicators are refreshed after the type changes so they match the new column.
        f.updateSortIndicators();
        dialog.dismiss();
    }
}
