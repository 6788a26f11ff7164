package org.ixraro.jstock.engine.currency;

import android.util.Pair;

/**
 * A currency pair with its rate: one unit of from costs rate units of to.
 */
public final class CurrencyPairRate extends Pair<CurrencyPair, Double> {

    public CurrencyPairRate(CurrencyPair currencyPair, double rate) {
        super(currencyPair, rate);
    }

    public double getRate() {
        return second;
    }
}
