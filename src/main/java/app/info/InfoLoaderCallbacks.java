/*
 * Connects the fragment's loader to a SummaryChartLoader for the chart period currently chosen in
 * the application options, and passes finished results back to the fragment. onCreateLoader reads
 * the selected period when the loader is created. onLoadFinished reads it again and forwards the
 * ChartData only if the result's period still matches. Otherwise it logs the mismatch and drops
 * the result.
 */
package app.info;

import android.os.Bundle;
import android.util.Log;

import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class InfoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    public InfoLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {            
        // The result must be a non-null ChartData, because data.period is read without a check.
        final ChartData data = (ChartData) result;
        final Period currentSelectedPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        final Period resultPeriod = data.period;

        if (currentSelectedPeriod == resultPeriod) {
            fragment.onChartDataLoadFinished(loader, data, "onLoadFinished");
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
    public Loader<ChartData> onCreateLoader(int id, Bundle args) {
        final Period currentSelectedPeriod = JStockApplication.instance.options.getHistorySummaryChartPeriod();
        // The period is fixed into the loader at creation, which is why onLoadFinished compares it
        // again later.
        return new SummaryChartLoader(fragment.getActivity(), fragment.country, fragment.stockInfo, currentSelectedPeriod);
    }
    
    public final InfoFragment fragment;
}
