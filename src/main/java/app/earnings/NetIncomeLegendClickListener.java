/*
 * Click handler for the net income legend row. It keeps the chart holder and period it was made
 * for, and asks the holder to flip that series' saved visibility and redraw.
 */
package app.earnings;

import android.view.View;

import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.finance.ChartLegend;

public final class NetIncomeLegendClickListener implements View.OnClickListener {
  public final IncomeChartAdapter.ChartHolder chartHolder;
  public final Period period;

  public NetIncomeLegendClickListener(IncomeChartAdapter.ChartHolder chartHolder, Period period) {
    this.chartHolder = chartHolder;
    this.period = period;
  }

  @Override
  public void onClick(View v) {
    IncomeChartAdapter.ChartHolder.toggleLegend(chartHolder, ChartLegend.NetIncome, period);
  }
}
