/*
 * Callback that receives a DividendArray when one is selected.
 */
package org.ixraro.jstock.gui.portfolio;

import org.ixraro.jstock.portfolio.DividendArray;

public interface OnDividendSelectedListener {
  public void onDividendSelected(DividendArray dividendArray);
}
