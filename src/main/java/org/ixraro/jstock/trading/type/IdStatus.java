/*
 * Gives each ID check status an integer code, zero meaning not submitted.
 */
package org.ixraro.jstock.trading.type;

public enum IdStatus {
    Not_Submitted(0),
    Pending(1),
    Approved(2),
    Rejected(3);

    public final int value;
    
    private IdStatus(int value) {
        this.value = value;
    }
}
