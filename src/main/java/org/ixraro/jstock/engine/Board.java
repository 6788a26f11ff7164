package org.ixraro.jstock.engine;

/**
 * Market board a stock is listed on. Stored by constant name.
 */
public enum Board {
    Unknown
}
