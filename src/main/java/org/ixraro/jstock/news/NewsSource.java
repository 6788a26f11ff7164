package org.ixraro.jstock.news;

/**
 * Where a country's stock news comes from first. Stored by constant name.
 */
public enum NewsSource {
    Yahoo,
    Google,
    GoogleSearch,
    IEX,
    Intrinio
}
