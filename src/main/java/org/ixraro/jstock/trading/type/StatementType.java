/*
 * Maps statement kinds to two-digit string codes that keep a leading zero, such as "01".
 */
package org.ixraro.jstock.trading.type;

public enum StatementType {
    Trade_confirm("01"),
    Statement("02"),
    Document_1099_B("03");
    
    public final String value;

    private StatementType(String value) {
        this.value = value;
    }
}
