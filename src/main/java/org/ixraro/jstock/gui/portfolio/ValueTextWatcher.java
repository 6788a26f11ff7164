/*
 * A text watcher attached to the buy form's number fields. After each edit it has
 * BuyTransactionFormFragment recompute and show the total value. The before-change and on-change
 * hooks are empty.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

public final class ValueTextWatcher implements TextWatcher {
    public final BuyTransactionFormFragment fragment;

    public ValueTextWatcher(BuyTransactionFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateValue();
    }
}
