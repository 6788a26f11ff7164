package org.ixraro.jstock.engine;

import java.util.List;

/**
 * Source of real-time quotes: the stocks of several codes at once, or of one code.
 */
public interface ProviderCache {

    /**
     * Stocks in the order of the codes; codes without a quote are left out.
     */
    List<Stock> getStocks(List<Code> codes);

    /**
     * The stock of one code, or null when there is no quote for it.
     */
    Stock getStock(Code code);
}
