/*
 * Orders portfolio rows by the code of each row's first entry, ignoring case. The comparison
 * result is multiplied by order, so 1 sorts ascending and -1 descending.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class CodeComparator implements Comparator {

  public CodeComparator(int order) {
    this.order = order;
  }

  @Override
  public final int compare(Object object1, Object object2) {
    final PortfolioRow pr1 = (PortfolioRow)object1;
    final PortfolioRow pr2 = (PortfolioRow)object2;
    final Code code1 = ((PortfolioEntry)pr1.get(0)).transaction.stockInfo.code;
    final Code code2 = ((PortfolioEntry)pr2.get(0)).transaction.stockInfo.code;
    
    // Equal codes still give 0 under either order; for example, "abc" against "ABC" returns 0.
    return code1.toString().compareToIgnoreCase(code2.toString()) * order;
  }

  public final int order;
}
