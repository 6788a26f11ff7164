/*
 * Records each spinner choice on the fragment and reloads chart and list for it, selecting slice 0
 * at once with no delay.
 */
package app.promo;

import android.view.View;
import android.widget.AdapterView;

public final class SummarySelectionListener implements AdapterView.OnItemSelectedListener
{
    public final BuySummaryFragment fragment;

    public SummarySelectionListener(BuySummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        fragment.selectedSummaryIndex = position;
        BuySummaryFragment.loadChartData(fragment, position, 0, false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
