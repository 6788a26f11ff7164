/*
 * Keeps the pie chart in step with the list: a row click stores its position as the fragment's
 * selected index and posts a task that selects the matching slice.
 */
package org.ixraro.jstock.gui.charting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class PieChartItemClickListener implements AdapterView.OnItemClickListener {
    public PieChartItemClickListener(PieChartFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        fragment.selectedIndex = position;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The chart is null after onDestroy, so a task that runs late does nothing.
                if (null != fragment.pieChart)
                    fragment.pieChart.setSelected(position);
            }
        };
        listView.post(runnable);
    }
    public final PieChartFragment fragment;
    public final ListView listView;
}
