package org.ixraro.jstock.engine;

import android.util.Log;

import search.SearchServer;

public final class YahooHistoryFactory implements PriceProvider {
    public final DefaultStockEngine engine = new DefaultStockEngine();

    @Override
    public char getPrefix() {
        return 'd';
    }

    @Override
    public ChartDataSeries fetchHistory(Code code, Period period) {
        try {
            return new YahooStockHistory(code, period);
        } catch (ProviderException ex) {
            Log.e("g1", "", ex);
            return null;
        }
    }

    @Override
    public void probe(Code code) {
        // The constructor without a period always throws IllegalArgumentException.
        new YahooStockHistory(code);
    }

    @Override
    public void reset() {
    }

    @Override
    public ProviderCache getProviderCache() {
        return engine;
    }

    @Override
    public MarketServer getMarketServer() {
        return null;
    }

    @Override
    public SearchServer getSearchServer() {
        return null;
    }

    @Override
    public DividendServer getDividendServer() {
        return null;
    }

}
