/*
 * Maps instrument filters to string codes, where All uses "-1".
 */
package org.ixraro.jstock.trading.type;

public enum InstrumentType {
    All("-1"),
    Stocks("6"),
    ETFs("7");
    
    public final String value;
    
    private InstrumentType(String value) {
        this.value = value;
    }
}
