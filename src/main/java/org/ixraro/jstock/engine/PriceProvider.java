package org.ixraro.jstock.engine;

public class PriceProvider {
}
