/*
 * Orders portfolio rows by profit: quantity times the adapter's current price, minus the purchase
 * value. The purchase value comes from getNetPurchaseValue when fee calculation is enabled and
 * getPurchaseValue otherwise.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class ProfitComparator implements Comparator {

  public ProfitComparator(BuyPortfolioAdapter calculator, int sortOrder) {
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

    // The option is read on each comparison, and both rows always use the same basis.
    if (JStockOptions.isFeeCalculationEnabled()) {
      purchaseValue1 = pr1.getNetPurchaseValue();
      purchaseValue2 = pr2.getNetPurchaseValue();
    } else {
      purchaseValue1 = pr1.getPurchaseValue();
      purchaseValue2 = pr2.getPurchaseValue();
    }

    final double profit1 = currentValueInPortfolioCurrency1 - purchaseValue1;
    final double profit2 = currentValueInPortfolioCurrency2 - purchaseValue2;

    // For example, 100 units at a current price of 3 against a purchase value of 250 give a profit
    // of 50. A sortOrder of 1 puts lower profits first and -1 puts higher profits first;
    // Double.compare ranks NaN above every number.
    return Double.compare(profit1, profit2) * sortOrder;
  }

  public final int sortOrder;
  public final BuyPortfolioAdapter calculator;
}
