/*
 * Recomputes the sell form's cost from the entered units each time the watched text changes, then
 * asks the form to refresh its summary.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.Transaction;

public final class AmountTextWatcher implements TextWatcher {

    public final NewSellPortfolioFragment2 form;

    public AmountTextWatcher(NewSellPortfolioFragment2 form) {
        this.form = form;
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final double unit = NewSellPortfolioFragment2.parseAmount(form.unitEditText);

        // With fee calculation on, the purchase broker, clearing fee and stamp duty are added in
        // full, not scaled by units; e.g. 10 units at 2.0 with 3.0 of fees gives cost 23.0.
        if (JStockOptions.isFeeCalculationEnabled()) {
            Transaction t = form.transaction.getTransaction();
            form.cost = unit * t.purchasePrice + t.purchaseBroker + t.purchaseClearingFee + t.purchaseStampDuty;
        } else {
            form.cost = unit * form.transaction.getTransaction().purchasePrice;
        }

        form.refreshSummary();
    }
}
