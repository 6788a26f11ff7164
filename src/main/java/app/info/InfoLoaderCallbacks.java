package app.info;

import android.os.Bundle;
import android.util.Log;

import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.GuiUtils;

public final class InfoLoaderCallbacks implements j1.a_2.a_3 {

    public InfoLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void q() {
    }

    @Override
    public void h(k1.b_2 loader, Object result) {            
        // Loaders created here always produce ChartData. A null result would throw on data.period.
        final ChartData data = (ChartData) result;
        final Period currentSelectedPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        final Period resultPeriod = data.period;

        // Compared by identity. Only a result for the period selected right now reaches the
        // fragment; others are logged and dropped.
        if (currentSelectedPeriod == resultPeriod) {
            fragment.onLoadFinished(loader, data, "onLoadFinished");
        } else {
            // The result belongs to another period than the one now selected.
            final String stringBuilder = "HistorySummaryChart result period unmatched, "
                    + ", result: " + resultPeriod +
                    ", current: " + currentSelectedPeriod;
            GuiUtils.logAnalyticsEvent("InfoFragmentFatal", "onLoadFinished", stringBuilder);
            Log.e("InfoFragment", stringBuilder);
        }          
    }
    
    @Override
    public k1.b_2<ChartData> y(int id, Bundle args) {
        // The period is captured when the loader is created. If the selection changes before the
        // load ends, h() discards the result.
        final Period currentSelectedPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        return new SummaryChartLoader(fragment.K(), fragment.country, fragment.stockInfo, currentSelectedPeriod);
    }
    
    public final InfoFragment fragment;
}
