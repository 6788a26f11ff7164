package org.ixraro.jstock.engine.currency;

import android.util.Pair;

/**
 * An exchange from one currency to another. Equal pairs have equal from and to.
 */
public final class CurrencyPair extends Pair<Currency, Currency> {

    private CurrencyPair(Currency from, Currency to) {
        super(from, to);
    }

    public static CurrencyPair create(Currency from, Currency to) {
        return new CurrencyPair(from, to);
    }

    public Currency from() {
        return first;
    }

    public Currency to() {
        return second;
    }

    @Override
    public String toString() {
        return first + "/" + second;
    }
}
