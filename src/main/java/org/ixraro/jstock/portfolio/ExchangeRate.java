package org.ixraro.jstock.portfolio;

/**
 * A conversion rate, or a value converted with one. estimated is true when a rate was missing
 * and 1.0 stood in for it.
 */
public final class ExchangeRate {
    public final double rate;
    public final boolean estimated;

    public ExchangeRate(double rate, boolean estimated) {
        this.rate = rate;
        this.estimated = estimated;
    }
}
