/*
 * Click listener for the financing legend row: it hands its holder and the period it was built for
 * to ChartViewHolder.toggleLegend, which flips that series' saved visibility and refreshes the
 * section.
 */
package app.earnings;

import android.view.View;

import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.finance.ChartLegend;

public final class FinancingLegendClickListener implements View.OnClickListener {
    public final CashFlowAdapter.ChartViewHolder holder;
    public final Period period;

    public FinancingLegendClickListener(CashFlowAdapter.ChartViewHolder holder, Period period) {
        this.holder = holder;
        this.period = period;
    }

    @Override
    public final void onClick(View v) {
        CashFlowAdapter.ChartViewHolder.toggleLegend(holder, ChartLegend.FinancingCashFlow, this.period);
    }
}
