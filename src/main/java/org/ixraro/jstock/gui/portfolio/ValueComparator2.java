/*
 * Orders portfolio entries by the value the DetailedBuyPortfolioAdapter's getValue computes for
 * each. Values are compared with Double.compare and multiplied by order, so -1 sorts descending.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class ValueComparator2 implements Comparator {

  public ValueComparator2(DetailedBuyPortfolioAdapter presenter, int order) {
    this.presenter = presenter;
    this.order = order;
  }

  @Override
  public final int compare(Object object1, Object object2) {
    final PortfolioEntry pe1 = (PortfolioEntry)object1;
    final PortfolioEntry pe2 = (PortfolioEntry)object2;
    
    // Both values are recomputed on each comparison, not cached.
    return Double.compare(
      presenter.getValue(pe1),
      presenter.getValue(pe2)) * order;
  }

  public final int order;
  public final DetailedBuyPortfolioAdapter presenter;
}
