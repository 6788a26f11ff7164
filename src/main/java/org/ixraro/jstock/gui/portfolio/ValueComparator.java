/*
 * Orders portfolio entries by the sell value that portfolioCalculator reports for each, with no
 * cost subtracted. sign sets the direction; for example, values 5 and 8 with sign 1 give
 * compare(5, 8) = -1, so 5 comes first.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class ValueComparator implements Comparator {
  public final DetailedSellPortfolioAdapter portfolioCalculator;
  
  public final int sign;

  public ValueComparator(DetailedSellPortfolioAdapter portfolioCalculator, final int sign) {
    this.portfolioCalculator = portfolioCalculator;
    this.sign = sign;
  }

  @Override
  public final int compare(final Object lhsObject, final Object rhsObject) {
    final PortfolioEntry lhs = (PortfolioEntry) lhsObject;
    final PortfolioEntry rhs = (PortfolioEntry) rhsObject;

    double lhsValue = portfolioCalculator.getSellValue(lhs);
    double rhsValue = portfolioCalculator.getSellValue(rhs);

    return sign * Double.compare(lhsValue, rhsValue);
  }
}
