/*
 * Callback that receives the updated list of currency pair rates.
 */
package org.ixraro.jstock.gui;

import java.util.List;

import org.ixraro.jstock.engine.currency.CurrencyPairRate;

public interface CurrencyListCallback {
    void onCurrenciesChanged(List<CurrencyPairRate> list);
}
