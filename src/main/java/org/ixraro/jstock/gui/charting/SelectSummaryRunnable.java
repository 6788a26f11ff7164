/*
 * When run, selects the pie slice at the stored index, does nothing if the chart is empty, and
 * logs an analytics event if the fragment has no chart.
 */
package org.ixraro.jstock.gui.charting;

import org.ixraro.jstock.gui.GuiUtils;

public final class SelectSummaryRunnable implements Runnable {
  public final SellSummaryFragment fragment;
  public final int index;
  
  public SelectSummaryRunnable(SellSummaryFragment fragment, int index) {
    this.fragment = fragment;
    this.index = index;
  }
  
  @Override
  public final void run() {
    final PieChart pc = fragment.pieChart;

    if (pc != null) {
      if (!pc.isEmpty()) {
        fragment.pieChart.setSelected(this.index);
      }
    } else {
      GuiUtils.logAnalyticsEvent("SellPieChartFragmentFatal", "selectSummary", null);
    }
  }
}
