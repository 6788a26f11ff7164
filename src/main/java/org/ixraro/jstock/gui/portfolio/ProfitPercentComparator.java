/*
 * Orders portfolio rows by profit relative to purchase value. Current value is quantity times the
 * adapter's current price. The purchase value is the net one when fee calculation is enabled and
 * the plain one otherwise.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class ProfitPercentComparator implements Comparator {

  public ProfitPercentComparator(BuyPortfolioAdapter calculator, int sortOrder) {
    this.calculator = calculator;
    this.sortOrder = sortOrder;
  }

  @Override
  public final int compare(Object object1, Object object2) {
    final PortfolioRow pr1 = (PortfolioRow)object1;
    final PortfolioRow pr2 = (PortfolioRow)object2;

    final BuyPortfolioAdapter c = calculator;

    final double currentPriceInPortfolioCurrency1 = c.getCurrentPrice(pr1);
    final double currentPriceInPortfolioCurrency2 = c.getCurrentPrice(pr2);

    final double currentValueInPortfolioCurrency1 = pr1.getQuantity() * currentPriceInPortfolioCurrency1;
    final double currentValueInPortfolioCurrency2 = pr2.getQuantity() * currentPriceInPortfolioCurrency2;

    final double purchaseValue1;
    final double purchaseValue2;
    if (JStockOptions.isFeeCalculationEnabled()) {
      purchaseValue1 = pr1.getNetPurchaseValue();
      purchaseValue2 = pr2.getNetPurchaseValue();
    } else {
      purchaseValue1 = pr1.getPurchaseValue();
      purchaseValue2 = pr2.getPurchaseValue();
    }

    final double profitPercentage1;
    // A zero purchase value counts as 0 instead of dividing by zero, which would give infinity or
    // NaN.
    if (purchaseValue1 == 0.0) {
      profitPercentage1 = 0.0;
    } else {
      // The result is a fraction, not a percentage: a value of 300 against a purchase of 250 gives
      // 0.2.
      profitPercentage1 = (currentValueInPortfolioCurrency1 - purchaseValue1 )/ purchaseValue1;
    }

    final double profitPercentage2;
    if (purchaseValue2 == 0.0) {
      profitPercentage2 = 0.0;
    } else {
      profitPercentage2 = (currentValueInPortfolioCurrency2 - purchaseValue2) / purchaseValue2;
    }

    // Multiplying by sortOrder reverses the order when it is -1; equal ratios stay 0.
    return Double.compare(profitPercentage1, profitPercentage2) * sortOrder;
  }

  public final int sortOrder;
  public final BuyPortfolioAdapter calculator;
}
