/*
 * Orders portfolio rows by the symbol of each row's first entry, ignoring case. The result is
 * multiplied by order, so 1 sorts ascending and -1 descending.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class SymbolComparator implements Comparator {

  public SymbolComparator(int order) {
    this.order = order;
  }

  @Override
  public final int compare(Object object1, Object object2) {
    final PortfolioRow pr1 = (PortfolioRow)object1;
    final PortfolioRow pr2 = (PortfolioRow)object2;
    final Symbol symbol1 = ((PortfolioEntry)pr1.get(0)).transaction.stockInfo.symbol;
    final Symbol symbol2 = ((PortfolioEntry)pr2.get(0)).transaction.stockInfo.symbol;

    // Only entry 0 is read, so later entries in a row never affect the order; "abc" against "ABC"
    // gives 0.
    return symbol1.toString().compareToIgnoreCase(symbol2.toString()) * order;
  }

  public final int order;
}
