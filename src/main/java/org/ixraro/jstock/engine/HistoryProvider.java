/*
 * Price provider with key character 'a' that builds a Yahoo stock history for a code and period;
 * its latest, statistics and extras getters return null and clearCache does nothing.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

public final class HistoryProvider implements PriceProvider {
    public final StockNameCleaner store;

    public HistoryProvider() {
        store = new StockNameCleaner();
    }

    @Override public ProviderCache getStockProvider() {
        return store;
    }

    public void clearCache() {
    }

    public EngineMarker getLatest() {
        return null;
    }

    public DateParser getStatistics() {
        return null;
    }

    public EngineMarker getExtras() {
        return null;
    }

    @Override
    public ChartDataSeries fetchHistory(Code code, Period period) {
        // A ProviderException during construction is logged and returned as null, so callers must
        // handle a null series.
        try {
            return new StandardYahooStockHistory(code, period);
        } catch (ProviderException e) {
            Log.e("j", "", e);
            return null;
        }
    }

    public void prefetch(Code code) {
        try {
            new StandardYahooStockHistory(code);
            //the history built here is not kept; the constructor without a period always throws IllegalArgumentException
            throw null;
        } catch (ProviderException e) {
            Log.e("j", "", e);
        }
    }

    @Override
    public char getKeyChar() {
        return 'a';
    }
}
