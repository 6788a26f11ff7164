package org.ixraro.jstock.gui.charting;

/**
 * Selects the given slice on the fragment's pie chart, if the chart exists
 * and is not empty.
 */
public final class ChartSelectRunnable implements Runnable {
    @Override
    public void run() {
        final PieChart c = fragment.pieChart;

        if (c == null) {
            return;
        }

        // Both checks run before setSelected. With a null chart or an empty chart, the position is
        // dropped.
        if (c.isEmpty()) {
            return;
        }
        
        c.setSelected(position);
    }
    public ChartSelectRunnable(PieChartFragment pieChartFragment, int position) {
        this.fragment = pieChartFragment;
        this.position = position;
    }
    public final PieChartFragment fragment;
    public final int position;
}
