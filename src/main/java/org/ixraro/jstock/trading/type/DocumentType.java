/*
 * Maps document kinds to label strings; the combined kind joins both labels with an underscore.
 */
package org.ixraro.jstock.trading.type;

public enum DocumentType {
    Picture_ID("Picture ID"),
    
    Proof_of_address("Proof of address"),
    Picture_ID_Proof_of_address("Picture ID_Proof of address");
    
    public final String value;
    
    private DocumentType(String value) {
        this.value = value;
    }
}
