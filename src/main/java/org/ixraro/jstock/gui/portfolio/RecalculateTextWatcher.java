/*
 * After each edit to the watched text, asks the sell form to redo its profit display; the two
 * earlier hooks do nothing, so only the finished text counts.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

public final class RecalculateTextWatcher implements TextWatcher {

    public final NewSellPortfolioFragment form;

    public RecalculateTextWatcher(NewSellPortfolioFragment form) {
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
        form.updateProfitDisplay();
    }
}
