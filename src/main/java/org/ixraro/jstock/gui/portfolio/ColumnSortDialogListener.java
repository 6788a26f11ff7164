/*
 * Handles a choice in the buy-portfolio sort dialog. It ends any active action mode and turns off
 * row selection on the fragment's adapter. It then sorts through the given adapter according to
 * the item index, refreshes the footer label and dismisses the dialog.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;

public final class ColumnSortDialogListener implements DialogInterface.OnClickListener {
    public final BuyPortfolioFragment.SortDialogListener owner;
    public final BuyPortfolioAdapter sorter;
    public final BuyPortfolioFragment.ColumnType columnType;

    public ColumnSortDialogListener(BuyPortfolioFragment.SortDialogListener owner, BuyPortfolioAdapter sorter, BuyPortfolioFragment.ColumnType columnType) {
        this.owner = owner;
        this.sorter = sorter;
        this.columnType = columnType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final BuyPortfolioFragment fragment = owner.fragment;
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
        if (fragment.buyPortfolioAdapter != null) {
            fragment.buyPortfolioAdapter.selectionEnabled = false;
        }

        // Items 0 and 1 sort by this listener's column, 2 and 3 by Name, and 4 and 5 by Code,
        // passing false for the even index and true for the odd one; any other index sorts nothing
        // but still updates the footer and closes the dialog.
        if (which == 0) {
            this.sorter.sortByColumn(columnType.ordinal(), false);
        } else if (which == 1) {
            this.sorter.sortByColumn(columnType.ordinal(), true);
        } else if (which == 2) {
            this.sorter.sortByColumn(BuyPortfolioFragment.ColumnType.Name.ordinal(), false);
        } else if (which == 3) {
            this.sorter.sortByColumn(BuyPortfolioFragment.ColumnType.Name.ordinal(), true);
        } else if (which == 4) {
            this.sorter.sortByColumn(BuyPortfolioFragment.ColumnType.Code.ordinal(), false);
        } else if (which == 5) {
            this.sorter.sortByColumn(BuyPortfolioFragment.ColumnType.Code.ordinal(), true);
        }

        fragment.updateFooterLabel();

        dialog.dismiss();
    }
}
