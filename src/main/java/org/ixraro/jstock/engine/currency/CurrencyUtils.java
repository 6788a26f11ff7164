package org.ixraro.jstock.engine.currency;

public class CurrencyUtils {
}
