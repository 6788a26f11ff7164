/*
 * Gives each trade status an integer code and the same code as a string, with -1 for All.
 */
package org.ixraro.jstock.trading.type;

public enum TradeStatus {
    All(-1),
    Inactive(0),
    Active(1),
    Close_Only(2);

    public final int valueAsInt;
    public final String valueAsString;
    
    private TradeStatus(int valueAsInt) {
        this.valueAsInt = valueAsInt;
        // Built once here so callers needing text get "-1" for All without converting.
        this.valueAsString = Integer.toString(valueAsInt);
    }
}
