/*
 * Orders portfolio entries by transaction date, multiplying the result by order. A negative order
 * reverses the sort, and zero makes every pair compare equal.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class DateComparator implements Comparator {

  public DateComparator(int order) {
    this.order = order;
  }

  @Override
  public final int compare(Object object1, Object object2) {
    final PortfolioEntry pe1 = (PortfolioEntry)object1;
    final PortfolioEntry pe2 = (PortfolioEntry)object2;
    return pe1.transaction.date.compareTo(pe2.transaction.date) * order;
  }

  public final int order;
}
