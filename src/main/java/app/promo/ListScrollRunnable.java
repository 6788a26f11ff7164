/*
 * Runs after a row is clicked from a chart selection: refreshes the row adapter, then scrolls so
 * the selected row does not sit at an edge or off screen.
 */
package app.promo;

import android.widget.ListView;

import org.ixraro.jstock.gui.charting.PieChartRowAdapter;

public final class ListScrollRunnable implements Runnable
{
    public final BuySummaryFragment fragment;
    public final ListView listView;
    public final Integer position;

    public ListScrollRunnable(BuySummaryFragment fragment, ListView listView, Integer position)
    {
        this.fragment = fragment;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void run()
    {
        final ListView listView = this.listView;
        ((PieChartRowAdapter) listView.getAdapter()).notifyDataSetChanged();

        final int selectedPosition = position;

        final ListView fragmentListView = fragment.getListView();
        final int firstVisible = fragmentListView.getFirstVisiblePosition();
        final int lastVisible = fragmentListView.getLastVisiblePosition();
        // An off-screen row is scrolled to one row above it, e.g. position 5 gives
        // setSelection(4); position 0 clamps to 0.
        if (selectedPosition < firstVisible || selectedPosition > lastVisible)
        {
            listView.setSelection(Math.max(0, selectedPosition - 1));
        }
        else if (selectedPosition == listView.getFirstVisiblePosition())
        {
            listView.setSelection(Math.max(0, listView.getFirstVisiblePosition() - 1));
        }
        else if (selectedPosition == listView.getLastVisiblePosition())
        {
            // A row at the bottom edge shifts the list down one, e.g. first visible 3 becomes 4.
            listView.setSelection(Math.max(0, listView.getFirstVisiblePosition() + 1));
        }
    }
}
