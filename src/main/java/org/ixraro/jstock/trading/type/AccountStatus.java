/*
 * Maps each account status to a fixed integer code held in value.
 */
package org.ixraro.jstock.trading.type;

public enum AccountStatus {
    Pending(1),
    Approved(2),
    Rejected(3),
    Revoked(4),
    Closed(5);
    
    public final int value;
    
    private AccountStatus(int value) {
        this.value = value;
    }
}
