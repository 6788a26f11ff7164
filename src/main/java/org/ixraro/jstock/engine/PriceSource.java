package org.ixraro.jstock.engine;

public enum PriceSource {
}
