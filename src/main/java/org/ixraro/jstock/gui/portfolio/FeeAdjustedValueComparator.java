/*
 * Orders portfolio entries by gain: the sell value from portfolioCalculator minus the cost, where
 * the cost is netTotal when fee calculation is enabled and transaction.amount otherwise. sign sets
 * the direction; for example, with sign -1, gains of 30 and 10 give -1 * compare(30, 10) = -1, so
 * 30 sorts first.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class FeeAdjustedValueComparator implements Comparator {
  public final DetailedSellPortfolioAdapter portfolioCalculator;
  
  public final int sign;

  public FeeAdjustedValueComparator(DetailedSellPortfolioAdapter portfolioCalculator, final int sign) {
    this.portfolioCalculator = portfolioCalculator;
    this.sign = sign;
  }

  @Override
  public final int compare(final Object lhsObject, final Object rhsObject) {
    final PortfolioEntry lhs = (PortfolioEntry) lhsObject;
    final PortfolioEntry rhs = (PortfolioEntry) rhsObject;

    double lhsCost = JStockOptions.isFeeCalculationEnabled() ? lhs.netTotal : lhs.transaction.amount;
    double lhsValue = portfolioCalculator.getSellValue(lhs) - lhsCost;
    double rhsCost = JStockOptions.isFeeCalculationEnabled() ? rhs.netTotal : rhs.transaction.amount;
    double rhsValue = portfolioCalculator.getSellValue(rhs) - rhsCost;

    return sign * Double.compare(lhsValue, rhsValue);
  }
}
