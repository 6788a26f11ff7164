/*
 * Holds one Stock and one Index together in final public fields.
 */
package org.ixraro.jstock.engine;

public final class StockIndexPair {
    public final Stock stock;
    public final Index index;

    public StockIndexPair(Stock stock, Index index) {
        this.stock = stock;
        this.index = index;
    }

}
