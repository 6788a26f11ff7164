package app.promo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list row click selects the matching slice of the demo pie chart.
 */
public final class ChartListItemClickListener implements AdapterView.OnItemClickListener {
    public final BuySummaryFragment fragment;
    public final ListView listView;

    public ChartListItemClickListener(BuySummaryFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long itemId) {
        // Recorded before the chart is selected, so the chart's selection callback sees a row
        // picked from the list and leaves it alone.
        fragment.selectedListIndex = position;
        // Posted to the list, so the chart selection runs after this click handler returns.
        listView.post(new DelayedSelectRunnable(fragment, position));
    }
}
