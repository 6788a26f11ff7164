/*
 * Supplies the data services of one price provider: a single IexStockProvider instance answers the
 * stock, finance and symbol roles, while three further fields back the date parser, marker and
 * date formatter getters. fetchHistory builds a StockHistory for a code and period, whose
 * constructor does the network calls.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import quote.IsoDateFormatter;

public final class EngineFactory implements PriceProvider {
    
    public final IexStockProvider stockServer = new IexStockProvider();

    public final IexDateParser listServer = new IexDateParser();

    public final DefaultStockConfig newsServer = new DefaultStockConfig();
    public final IsoDateFormatter quoteServer = new IsoDateFormatter();

    @Override
    public char getKeyChar() {
        return 'e';
    }

    @Override
    public ProviderCache getStockProvider() {
        return this.stockServer;
    }

    /**
     * The IEX-style service serves financial statements, earnings and dividends.
     */
    @Override
    public Object getFinanceServer() {
        return this.stockServer;
    }

    @Override
    public Object getSymbol() {
        return this.stockServer;
    }

    public DateParser getDateParser() {
        return this.listServer;
    }

    public EngineMarker getMarker() {
        return this.newsServer;
    }

    public DateParser getDateFormatter() {
        return this.quoteServer;
    }

    @Override
    public ChartDataSeries fetchHistory(Code code, Period period) {
        // A ProviderException from StockHistory, such as when no point could be stored, is logged
        // and turned into a null return, so callers must check for null.
        try {
            return new StockHistory(code, period);
        } catch (ProviderException ex) {
            Log.e("d0", "", ex);
            return null;
        }
    }

    public void reset() {
    }

    public void clearHistory(Code code) {
        // The no-argument constructor always throws.
        new StockHistory();
    }

}
