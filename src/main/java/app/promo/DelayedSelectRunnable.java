/*
 * Posted by loadChartData to select a slice after the animation delay, skipping the selection if
 * the chart has no slices by then.
 */
package app.promo;

public final class DelayedSelectRunnable implements Runnable
{
    public final BuySummaryFragment fragment;
    public final int position;

    public DelayedSelectRunnable(BuySummaryFragment fragment, int position)
    {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run()
    {
        if (!fragment.pieChart.isEmpty())
        {
            fragment.pieChart.setSelected(position);
        }
    }
}
