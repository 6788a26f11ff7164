/*
 * On click, saves the chosen dividend sort setting to the application options. It then feeds the
 * held dividends back to the fragment through addDividend and asks the fragment to applySort.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.Dividend;

public final class DividendSortClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View v) {
    JStockApplication.instance.options.setDividendSortInfo(sortInfo);

    // Re-add the dividends in reverse order, then sort.
    Collections.reverse(dividends);
    for (Dividend dividend : dividends) {
      fragment.addDividend(dividend, false, false);
    }
    fragment.applySort();
  }

  public DividendSortClickListener(DividendFragment fragment, JStockOptions.SortInfo sortInfo, ArrayList<Dividend> dividends) {
    this.fragment = fragment;
    this.sortInfo = sortInfo;
    this.dividends = dividends;
  }
  public final DividendFragment fragment;
  public final JStockOptions.SortInfo sortInfo;
  public final List<Dividend> dividends;
}
