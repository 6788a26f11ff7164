/*
 * Turns a click into a call to the holder's static toggleLegend with the TotalAssets legend and
 * this listener's period. Holder and period are set once at construction, and the clicked view is
 * unused.
 */
package app.earnings;

import android.view.View;

import org.ixraro.jstock.engine.finance.Period;
import org.ixraro.jstock.gui.finance.ChartLegend;

public final class TotalAssetsClickListener implements View.OnClickListener {
    public final Period period;
    public final BalanceChartAdapter.LoadedHolder owner;

    public TotalAssetsClickListener(final BalanceChartAdapter.LoadedHolder owner, final Period period) {
        this.owner = owner;
        this.period = period;
    }

    @Override
    public void onClick(View view) {
        BalanceChartAdapter.LoadedHolder.toggleLegend(owner, ChartLegend.TotalAssets, period);
    }
}
