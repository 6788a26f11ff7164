/*
 * Orders portfolio rows by gain, which is purchase value minus cost. When the global fee option is
 * on, both figures include fees. The option is read on every comparison, and the result is
 * multiplied by order.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class FeeAwareComparator implements Comparator {
    public final int order;

    public FeeAwareComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final PortfolioRow requiredPortfolioRow0 = (PortfolioRow)lhs;
        final PortfolioRow requiredPortfolioRow1 = (PortfolioRow)rhs;

        final boolean isFeeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();

        final double marketValue0 = isFeeCalculationEnabled ? requiredPortfolioRow0.getNetPurchaseValue() : requiredPortfolioRow0.getPurchaseValue();
        final double marketValue1 = isFeeCalculationEnabled ? requiredPortfolioRow1.getNetPurchaseValue() : requiredPortfolioRow1.getPurchaseValue();

        final double cost0 = isFeeCalculationEnabled ? requiredPortfolioRow0.getCostWithFees() : requiredPortfolioRow0.getCost();
        final double cost1 = isFeeCalculationEnabled ? requiredPortfolioRow1.getCostWithFees() : requiredPortfolioRow1.getCost();

        // For example, values 120 and 100 with costs 100 and 90 give gains 20 and 10.
        // Double.compare then returns positive, so order 1 puts the larger gain last and -1 puts
        // it first.
        return Double.compare(marketValue0 - cost0, marketValue1 - cost1) * order;
    }
};
