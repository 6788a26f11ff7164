/*
 * Refreshes the pie chart legend list, then scrolls it so the row for the given position is in
 * view with a neighbouring row. Visibility is checked against the fragment's own list view. If
 * that view is not available, the failure is logged as an analytics event and the list jumps to
 * one row above the target.
 */
package org.ixraro.jstock.gui.charting;

import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * Refreshes the pie chart row list and scrolls it so that the given row
 * comes into view.
 */
public final class PieChartScrollRunnable implements Runnable {
    @Override
    public void run() {
        final ListView lv = listView;         
        final PieChartRowAdapter ria = (PieChartRowAdapter)lv.getAdapter();
        ria.notifyDataSetChanged();                
        
        final ListFragment fm = fragment;
        final int noScrollIndicator = PieChartFragment.INITIAL_VALUE;

        final int index = position;        
        
        final AdapterView<?> v;
        try {
            // getListView throws IllegalStateException when the fragment has no content view yet;
            // the catch falls back to plain scrolling.
            v = fm.getListView();
        }
        catch (IllegalStateException ex) {
            GuiUtils.logAnalyticsEvent("BuyPieChartFragmentFatal", "isRowVisible", ex.getMessage());
            lv.setSelection(Math.max(0, index - 1));
            return;                
        }
        
        final int firstPosition = v.getFirstVisiblePosition();
        final int lastPosition = v.getLastVisiblePosition();
        
        // Example: with rows 4 to 9 visible, position 6 counts as shown and position 12 does not.
        final boolean show = (index >= firstPosition && index <= lastPosition);
        
        if (show) {
            // If the target is the first visible row, scroll up one so the row above shows too. If
            // it is the last, scroll down one. For example, first row 4 and target 4 give
            // setSelection(3).
            if (index == lv.getFirstVisiblePosition()) {
                lv.setSelection(Math.max(0, lv.getFirstVisiblePosition() - 1));
            }
            else if (index == lv.getLastVisiblePosition()) {
                lv.setSelection(Math.max(0, lv.getFirstVisiblePosition() + 1));
            }
        }
        else {
            // Keep one row above the target in view.
            lv.setSelection(Math.max(0, index - 1));
        }
    }
    /**
     * position is an Integer that is unboxed in run, so a null value throws there.
     */
    public PieChartScrollRunnable(PieChartFragment pieChartFragment, ListView listView, Integer position) {
        this.fragment = pieChartFragment;
        this.listView = listView;
        this.position = position;
    }
    public final PieChartFragment fragment;
    public final ListView listView;
    public final Integer position;
}
