/*
 * Handles a choice in the sell portfolio's sort dialog. It ends any open action mode and turns off
 * selection on the fragment's adapter, then sorts, refreshes the sort label and dismisses the
 * dialog.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;

public final class SortDialogClickListener implements DialogInterface.OnClickListener {
    public final SellPortfolioFragment.FooterLabelLongClickListener holder;
    public final SellPortfolioAdapter sorter;
    public final SellPortfolioFragment.ColumnType column;
    
    public SortDialogClickListener(SellPortfolioFragment.FooterLabelLongClickListener holder, SellPortfolioAdapter sorter, SellPortfolioFragment.ColumnType column) {
        this.holder = holder;
        this.sorter = sorter;
        this.column = column;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final SellPortfolioFragment fragment = holder.fragment;
        
        // The action mode and selection are cleared before sorting, so no row stays selected while
        // rows move.
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
        if (fragment.adapter != null) {
            fragment.adapter.selectionEnabled = false;
        }
        
        // Choices 0 and 1 sort the chosen column descending and ascending; choices 2 to 5 do the
        // same for Name and then Code. For example, choice 3 calls sortBy(Name ordinal, true). Any
        // other index skips sorting, but the label is still refreshed and the dialog still closes.
        if (which == 0) {
            sorter.sortBy(column.ordinal(), false);
        } else if (which == 1) {
            sorter.sortBy(column.ordinal(), true);
        } else if (which == 2) {
            sorter.sortBy(SellPortfolioFragment.ColumnType.Name.ordinal(), false);
        } else if (which == 3) {
            sorter.sortBy(SellPortfolioFragment.ColumnType.Name.ordinal(), true);
        } else if (which == 4) {
            sorter.sortBy(SellPortfolioFragment.ColumnType.Code.ordinal(), false);
        } else if (which == 5) {
            sorter.sortBy(SellPortfolioFragment.ColumnType.Code.ordinal(), true);
        } 
        holder.fragment.updateSortLabel();
                        
        dialog.dismiss();
    }
}
