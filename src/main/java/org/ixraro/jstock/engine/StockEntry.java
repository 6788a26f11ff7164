/*
 * Sortable stock row exposing display name, code, exchange and an added flag.
 */
package org.ixraro.jstock.engine;

public interface StockEntry extends Comparable<StockEntry> {

    String getDispName();

    String getDispCode();

    String getDispExchange();

    boolean getAdded();

    void setAdded(boolean added);
}
