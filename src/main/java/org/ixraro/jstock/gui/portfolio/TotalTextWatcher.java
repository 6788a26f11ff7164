/*
 * A text watcher for the sell form. After each edit of the field it is attached to, it makes
 * SellPortfolioFragment2 recompute its shown values. The before-change and on-change hooks do
 * nothing.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

public final class TotalTextWatcher implements TextWatcher {
    public final SellPortfolioFragment2 fragment;

    public TotalTextWatcher(SellPortfolioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        fragment.refreshValues();
    }


}
