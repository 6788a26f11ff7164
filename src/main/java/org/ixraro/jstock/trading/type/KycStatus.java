/*
 * Maps the two KYC states to the integer codes 1 and 2.
 */
package org.ixraro.jstock.trading.type;

public enum KycStatus {
    Pending(1),
    Approved(2);
    
    public final int value;
    
    private KycStatus(int value) {
        this.value = value;
    }
}
