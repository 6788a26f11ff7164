/*
 * Maps market, limit and stop orders to the string codes "1" to "3".
 */
package org.ixraro.jstock.trading.type;

public enum OrderType {
    Market("1"),
    Limit("2"),
    Stop("3");
    
    public final String value;

    private OrderType(String value) {
        this.value = value;
    }
}
