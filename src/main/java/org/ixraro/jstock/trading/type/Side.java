/*
 * Maps the buy and sell sides to the one-letter codes B and S.
 */
package org.ixraro.jstock.trading.type;

public enum Side {
    Buy("B"),
    Sell("S");
    
    public final String value;

    private Side(String value) {
        this.value = value;
    }
}
