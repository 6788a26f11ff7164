/*
 * Applies one row's texts, captured by StockAlertFragment.sortStocks before sorting, to the row
 * views at the stock's new position, and is posted to the name view so it runs on the UI thread.
 */
package org.ixraro.jstock.gui;

import android.view.View;
import android.widget.TextView;

/**
 * A runnable for setting row text after sort.
 */
public final class StockAlertRowUpdateRunnable implements Runnable {
    public final StockAlertFragment.StockAlertRowViews rowViews;
    public final StockAlertFragment.StockAlertRowText rowText;

    public StockAlertRowUpdateRunnable(StockAlertFragment.StockAlertRowViews rowViews, StockAlertFragment.StockAlertRowText rowText) {
        this.rowViews = rowViews;
        this.rowText = rowText;
    }

    @Override
    public final void run() {
        // Update stored RowViews
        rowViews.nameView.setText(rowText.name);
        // A null tiny text means the code was hidden or absent before the sort, so it is hidden
        // here as well.
        if(rowText.tiny == null) {
            if(rowViews.tinyView != null)
                rowViews.tinyView.setVisibility(View.GONE);
        }
        else {
            if(rowViews.tinyView != null) {
                rowViews.tinyView.setVisibility(View.VISIBLE);
                rowViews.tinyView.setText(rowText.tiny);
            }
        }
        if(rowText.landscape == null) {
            if(rowViews.landscapeView != null)
                rowViews.landscapeView.setVisibility(View.GONE);
        }
        else {
            rowViews.landscapeView.setVisibility(View.VISIBLE);
            rowViews.landscapeView.setText(rowText.landscape);
        }
        // Copying the edit text contents carries any unsaved threshold input along with its stock.
        rowViews.fallBelowEdit.setText(rowText.fallBelow);
        rowViews.riseAboveEdit.setText(rowText.riseAbove);
    }
}
