/*
 * Handles a click on a sell summary list row: stores the row index in the fragment, then posts a
 * task that selects the matching pie slice.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class PieChartItemClickListener2 implements AdapterView.OnItemClickListener {

    public PieChartItemClickListener2(SellSummaryFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long itemId) {
        final SellSummaryFragment f = fragment;
        
        // This is stored before the post, so PieChartSelectionHandler sees a list choice and
        // leaves it alone.
        f.selectedListViewIndex = position;
        
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                fragment.pieChart.setSelected(position);
            }                        
        };
        
        // Posting runs the slice selection on the UI thread after this click handling returns.
        listView.post(runnable);
        
    }
    
    public final SellSummaryFragment fragment;
    public final ListView listView;
}
