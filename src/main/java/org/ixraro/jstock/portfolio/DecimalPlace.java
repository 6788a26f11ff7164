/*
 * Number of decimal digits used when formatting prices and amounts.
 */
package org.ixraro.jstock.portfolio;

public enum DecimalPlace {
    Two,
    Three,
    Four
}
