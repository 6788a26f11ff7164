/*
 * Loads a quote, statistics and selected financial data points for one symbol on a background
 * thread, and keeps the last combined result so it can be delivered again. onStartLoading delivers
 * the cached IexStats at once when one exists, and starts a new load when the content changed or
 * nothing is cached. loadInBackground runs three independent network calls, each in its own try
 * block, so a failure in one still lets the others contribute. onReset cancels any running load
 * and drops the cache.
 */
package app.info;

import android.content.Context;
import android.util.Log;

import app.payload.ResponseData;
import app.payload.ResponseEntry;
import stockdata.Quote2;
import stockdata.Stats;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import androidx.loader.content.AsyncTaskLoader;

public final class IexStatsLoader extends AsyncTaskLoader {
    public final String symbol;
    /**
     * Written on the loader's background thread by loadInBackground, read by onStartLoading, and
     * cleared by onReset.
     */
    public IexStats cachedStats = null;

    public static final class IexStats {
        public final Quote2 quote;
        public final Stats stats;
        public final HashMap<String, Double> financials = new HashMap<String, Double>();

        public IexStats(Quote2 quote, Stats stats, HashMap<String, Double> financials) {
            this.quote = quote;
            this.stats = stats;
            // Copies the entries into this object's own map, so later changes to the caller's map
            // do not reach this snapshot.
            this.financials.putAll(financials);
        }
    }

    public IexStatsLoader(Context context, String symbol) {
        super(context);
        this.symbol = symbol;
    }

    @Override
    public final void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        cachedStats = null;
    }

    @Override
    public final void onStartLoading() {
        if (cachedStats != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(cachedStats);
        }

        if (takeContentChanged() || cachedStats == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        // All three calls are built before any of them runs; each one then runs synchronously on
        // this background thread through execute().
        retrofit2.Call<Quote2> quote = CountryUtils.getStockApi().getQuote(symbol,
                CountryUtils.getApiToken());
        retrofit2.Call<Stats> stats = CountryUtils.getStockApi().getStats(symbol, CountryUtils.getApiToken());
        retrofit2.Call<ResponseData> financialData = CountryUtils.getFinancialDataApi()
                .getDataPoint(symbol, "profitmargin,totalrevenue,ebitda,dividend,roe");
        HashMap<String, Double> financials = new HashMap<>();

        Quote2 quoteData = null;
        Stats statsData = null;

        try {
            // Network failures (IOException) are only logged; any other exception is also reported
            // as an analytics event, and quoteData stays null.
            quoteData = quote.execute().body();
        } catch (IOException ex) {
            Log.e("IEXStatsLoader", "", ex);
        } catch (Exception ex) {
            GuiUtils.logAnalyticsEvent("IEXStatsLoaderFatal", "loadInBackground", ex.getMessage());
            Log.e("IEXStatsLoader", "", ex);
        }

        try {
            statsData = stats.execute().body();
        } catch (IOException ex) {
            Log.e("IEXStatsLoader", "", ex);
        } catch (Exception ex) {
            GuiUtils.logAnalyticsEvent("IEXStatsLoaderFatal", "loadInBackground", ex.getMessage());
            Log.e("IEXStatsLoader", "", ex);
        }

        // A null body makes data.getData() throw, which the generic catch below handles;
        // financials then stays empty or keeps what was already added.
        try {
            ResponseData data = financialData.execute().body();
            List<ResponseEntry> dataItems = data.getData();
            for (ResponseEntry item : dataItems) {
                String key = item.getItem();
                Double value = null;
                try {
                    // A value that is not a Double fails the cast and is logged; it is skipped
                    // just like a null value.
                    value = (Double) item.getValue();
                } catch (ClassCastException ex) {
                    Log.e("IEXStatsLoader", "", ex);
                }
                if (value == null) {
                    continue;
                }
                // If an item key repeats, the later entry overwrites the earlier one.
                financials.put(key, value);
            }
        } catch (IOException ex) {
            Log.e("IEXStatsLoader", "", ex);
        } catch (Exception ex) {
            GuiUtils.logAnalyticsEvent("IEXStatsLoaderFatal", "loadInBackground", ex.getMessage());
            Log.e("IEXStatsLoader", "", ex);
        }

        // Null is returned only when all three sources gave nothing; a partial result, such as a
        // quote with null stats and no financials, is still cached and returned.
        if (quoteData == null && statsData == null && financials.isEmpty()) {
            return null;
        }

        cachedStats = new IexStats(quoteData, statsData, financials);

        return cachedStats;
    }

    /**
     * A canceled result is dropped here, although the canceled load may already have stored it in
     * cachedStats.
     */
    @Override
    public final void onCanceled(Object result) {
    }
}
