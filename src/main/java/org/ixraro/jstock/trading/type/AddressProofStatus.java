/*
 * Gives each address-proof status an integer code, with zero for nothing submitted.
 */
package org.ixraro.jstock.trading.type;

public enum AddressProofStatus {
    Not_Submitted(0),
    Pending(1),
    Approved(2),
    Rejected(3);
    
    public final int value;
    
    private AddressProofStatus(int value) {
        this.value = value;
    }
}
