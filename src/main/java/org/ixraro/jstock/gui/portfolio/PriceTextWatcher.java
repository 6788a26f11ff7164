/*
 * Refreshes the sell form's summary after each change to the watched text; it recomputes no cost
 * first, so the summary uses the form's current cost.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

public final class PriceTextWatcher implements TextWatcher {

    public final NewSellPortfolioFragment2 form;

    public PriceTextWatcher(NewSellPortfolioFragment2 form) {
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
        form.refreshSummary();
    }
}
