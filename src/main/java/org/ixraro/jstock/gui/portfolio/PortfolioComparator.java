/*
 * Orders PortfolioRow objects for sorting. sortType 0 compares total cost, and every other
 * sortType compares average price. Each side uses the fee-inclusive figure when fee calculation is
 * enabled, so both rows are always measured the same way.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioComparator implements Comparator  {
    public final int sortType;
    public final int direction;

    public PortfolioComparator(int direction, int sortType) {
        this.sortType = sortType;
        this.direction = direction;
    }

    @Override
    public final int compare(Object _lhs, Object _rhs) {
        switch (sortType)
        {
            // direction is expected to be 1 or -1. For example, costs of 500 and 800 with
            // direction -1 give 1, which places the 800 row first.
            case 0:
            {
                PortfolioRow lhs = (PortfolioRow)_lhs;
                PortfolioRow rhs = (PortfolioRow)_rhs;

                final boolean showFeeCalculations = JStockOptions.isFeeCalculationEnabled();

                final double lhsValue = showFeeCalculations ? lhs.getCostWithFees() : lhs.getCost();
                final double rhsValue = showFeeCalculations ? rhs.getCostWithFees() : rhs.getCost();

                return Double.compare(lhsValue, rhsValue) * direction;
            }
            // Any sortType other than 0 lands here.
            default:
            {
                PortfolioRow lhs = (PortfolioRow) _lhs;
                PortfolioRow rhs = (PortfolioRow) _rhs;

                final ConcurrentHashMap widgetStates = JStockAppWidgetBuyPortfolioProvider.widgetStates;

                final boolean showFeeCalculations = JStockOptions.isFeeCalculationEnabled();

                // The average price uses the same fee choice as the cost case.
                final double lhsValue = showFeeCalculations ? lhs.getAveragePriceWithFees() : lhs.getAveragePrice();
                final double rhsValue = showFeeCalculations ? rhs.getAveragePriceWithFees() : rhs.getAveragePrice();

                return Double.compare(lhsValue, rhsValue) * direction;
            }
        }
    }
}
