package org.ixraro.jstock.engine;

/**
 * Industry of a stock. Stored by constant name. UserDefined marks a stock the user typed in.
 */
public enum Industry {
    Unknown,
    UserDefined
}
