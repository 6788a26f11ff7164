package org.ixraro.jstock.gui;

import android.content.DialogInterface;

/**
 * A {@link android.content.DialogInterface.OnClickListener} that sorts the stock alerts page by
 * the type of the long-clicked column, ascending when the first option is chosen.
 */
public final class StockAlertColumnSelectListener implements DialogInterface.OnClickListener {
    public final StockAlertFragment.ColumnLongClickListener alertHolder;
    public final JStockOptions options;

    public StockAlertColumnSelectListener(final StockAlertFragment.ColumnLongClickListener l, final JStockOptions o) {
        alertHolder = l;
        options = o;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final StockAlertFragment f = alertHolder.fragment;
        final StockAlertFragment.ColumnType columnType = options.getStockAlertColumnType(alertHolder.column);
        // The column type's ordinal is the sort key, so reordering the ColumnType constants
        // changes the int passed; which == 0 sorts ascending and any other choice descending.
        f.sortStocks(columnType.ordinal(), which == 0);
        // The indicators are refreshed only after sorting, so they show the new order.
        f.updateSortIndicators();
        dialog.dismiss();
    }
}
