package org.ixraro.jstock.engine;

/**
 * One price source: its quotes and its price histories. The key char tells sources apart when
 * codes are grouped by the sources that serve them.
 */
public interface PriceProvider {

    char getKeyChar();

    ProviderCache getStockProvider();

    /**
     * The history of a code over a period, or null when the source has none.
     */
    ChartDataSeries fetchHistory(Code code, Period period);

    /**
     * The server of the source's financial statements and earnings, or null when the source
     * serves none.
     */
    default Object getFinanceServer() {
        return null;
    }

    /**
     * The server of the source's dividends by symbol, or null when the source serves none.
     */
    default Object getSymbol() {
        return null;
    }
}
