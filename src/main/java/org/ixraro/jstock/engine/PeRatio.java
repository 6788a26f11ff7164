package org.ixraro.jstock.engine;

/**
 * One price-to-earnings ratio of a stock, as the company data service reports it.
 */
public final class PeRatio {
    private final double value;

    public PeRatio(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
