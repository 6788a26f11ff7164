/*
 * Yahoo price history whose bars take symbol, name, board and industry from StockNameCleaner, so
 * names and symbols have repeated whitespace collapsed.
 */
package org.ixraro.jstock.engine;

/**
 * Yahoo stock historical prices, with whitespace-cleaned stock names.
 */
public final class StandardYahooStockHistory extends YahooStockHistory {

    public StandardYahooStockHistory(Code code) {
        super(code);
    }

    public StandardYahooStockHistory(Code code, Period period) throws ProviderException {
        super(code, period);
    }

    @Override
    public final ProviderCache createProvider() {
        return new StockNameCleaner();
    }
}
