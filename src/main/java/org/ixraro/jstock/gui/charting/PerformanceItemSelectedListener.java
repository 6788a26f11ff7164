/*
 * Reloads the month bar chart when an item is chosen in its selector: the fragment's data goes to
 * the month view again and the view's current page fragment is resumed.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.widget.AdapterView;

public final class PerformanceItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    
    public PerformanceItemSelectedListener(DividendBarChartFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        
        // position and id are not used here; the data comes from the fragment.
        fragment.monthChart.setDividendData(fragment);
        fragment.monthChart.resumeCurrentFragment();
        
    }

    /**
     * Clearing the selection leaves the chart as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    public final DividendBarChartFragment fragment;
}
