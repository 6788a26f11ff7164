/*
 * Runnable that refreshes the pie chart row list and then scrolls it so the given position shows
 * with a margin. A position outside the visible window is placed one row below the top, and a
 * position on either visible edge moves the list by one row.
 */
package org.ixraro.jstock.gui.charting;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListScrollRunnable implements Runnable {
    public final SellSummaryFragment fragment;
    public final ListView listView;
    public final Integer position;

    public ListScrollRunnable(SellSummaryFragment fragment, ListView listView, Integer num) {
        this.fragment = fragment;
        this.listView = listView;
        this.position = num;
    }
    
    @Override
    public final void run() {
        ListAdapter adapter = listView.getAdapter();
        PieChartRowAdapter cast = (PieChartRowAdapter) adapter;
        // Rows are refreshed first so the visible-position checks below see the updated list.
        cast.notifyDataSetChanged();

        final int idx = position;

        final int index = SellSummaryFragment.INITIAL_INDEX;
        
        final SellSummaryFragment fragment = this.fragment;
        
        final ListView listView = this.listView;
        
        // The visible window is read from the fragment's list view, while the selection is applied
        // to the stored list view.
        final AdapterView adapterView = fragment.getListView();
        final int first = adapterView.getFirstVisiblePosition();
        final int last = adapterView.getLastVisiblePosition();
        // Example: idx 10 with rows 0 to 4 visible selects row 9, leaving row 10 second from the
        // top; idx 0 selects row 0 because Math.max clamps at zero.
        if (idx < first || idx > last) {
          listView.setSelection(Math.max(0, idx - 1));
        } else {
          if (idx == listView.getFirstVisiblePosition()) {
            listView.setSelection(Math.max(0, listView.getFirstVisiblePosition() - 1));
          } else if (idx == listView.getLastVisiblePosition()) {
            // On the bottom edge the list moves down one row, from first visible f to f + 1.
            listView.setSelection(Math.max(0, listView.getFirstVisiblePosition() + 1)); 
          }
        }
    }
}
