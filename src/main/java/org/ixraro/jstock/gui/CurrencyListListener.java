package org.ixraro.jstock.gui;

import java.util.List;

import org.ixraro.jstock.engine.ResultCallback;
import org.ixraro.jstock.engine.currency.CurrencyRateService;

/**
 * Forwards the new currency list to the fragment. arg1 must be a List, and getTargetFragment() must return a
 * CurrencyListCallback.
 */
public final class CurrencyListListener implements ResultCallback {
    public final CurrencyFragment fragment;

    public CurrencyListListener(CurrencyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object arg0, Object arg1) {
        final CurrencyRateService currencyRateService = (CurrencyRateService)arg0;
        final List currencies = (List)arg1;
        ((CurrencyListCallback)fragment.getTargetFragment()).onCurrenciesChanged(currencies);
    }
}
