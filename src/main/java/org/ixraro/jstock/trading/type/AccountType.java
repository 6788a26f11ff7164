/*
 * Pairs the practice and live account types with integer codes.
 */
package org.ixraro.jstock.trading.type;

public enum AccountType {
    Practice(1),
    Live(2);
    
    public final int value;
    
    private AccountType(int value) {
        this.value = value;
    }
}
