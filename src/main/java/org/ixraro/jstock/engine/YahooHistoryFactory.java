/*
 * Price provider, keyed 'd', that builds Yahoo price histories and shares one DefaultStockEngine
 * as its stock provider. Its market, search and dividend servers are null.
 */
package org.ixraro.jstock.engine;

import android.util.Log;


public final class YahooHistoryFactory implements PriceProvider {
    public final DefaultStockEngine engine = new DefaultStockEngine();

    @Override
    public char getKeyChar() {
        return 'd';
    }

    /**
     * A ProviderException becomes null, which lets callers such as IntradayChartMonitor move on to
     * the next provider. An IllegalArgumentException for a null period still propagates.
     */
    @Override
    public ChartDataSeries fetchHistory(Code code, Period period) {
        try {
            return new YahooStockHistory(code, period);
        } catch (ProviderException ex) {
            Log.e("g1", "", ex);
            return null;
        }
    }

    public void probe(Code code) {
        // The constructor without a period always throws IllegalArgumentException.
        new YahooStockHistory(code);
    }

    public void reset() {
    }

    @Override
    public ProviderCache getStockProvider() {
        return engine;
    }

    public EngineMarker getMarketServer() {
        return null;
    }

    public EngineMarker getSearchServer() {
        return null;
    }

    public EngineMarker getDividendServer() {
        return null;
    }

}
