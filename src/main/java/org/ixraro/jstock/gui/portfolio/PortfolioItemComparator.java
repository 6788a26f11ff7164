package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioRow;

/**
 * Sort portfolio item in descending order, using the fee adjusted amount when fee calculation is enabled.
 */
public final class PortfolioItemComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        final PortfolioRow portfolioRow1 = (PortfolioRow)object1;
        final PortfolioRow portfolioRow2 = (PortfolioRow)object2;

        if (JStockOptions.isFeeCalculationEnabled()) {
            // Negating Double.compare puts the largest amount first. The fee option is read on
            // every call, so it must not change during a sort.
            return -Double.compare(portfolioRow1.getNetPurchaseValue(), portfolioRow2.getNetPurchaseValue());
        } else {
            return -Double.compare(portfolioRow1.getPurchaseValue(), portfolioRow2.getPurchaseValue());
        }
    }
}
