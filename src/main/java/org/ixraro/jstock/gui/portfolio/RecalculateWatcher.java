/*
 * Text watcher that calls the fragment's updateValue after every edit of the field it is attached
 * to, so the purchase value follows each keystroke. The before and during callbacks do nothing.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

public final class RecalculateWatcher implements TextWatcher {

  public RecalculateWatcher(NewBuyPortfolioFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    fragment.updateValue();
  }

  public final NewBuyPortfolioFragment fragment;
}
