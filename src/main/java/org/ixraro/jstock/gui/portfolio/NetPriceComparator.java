/*
 * Orders portfolio entries by gain: the owner adapter's current value for the entry minus its
 * cost. Cost is netTotal when fee calculation is enabled, and the transaction amount otherwise.
 * sortOrder scales the comparison, and -1 reverses it.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class NetPriceComparator implements Comparator {
    public final DetailedBuyPortfolioAdapter owner;
    public final int sortOrder;

    public NetPriceComparator(DetailedBuyPortfolioAdapter owner, int sortOrder) {
        this.owner = owner;
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final PortfolioEntry entryLHS = (PortfolioEntry) o1;
        final PortfolioEntry entryRHS = (PortfolioEntry) o2;

        double lhs = JStockOptions.isFeeCalculationEnabled() ? entryLHS.netTotal : entryLHS.transaction.amount;
        double rhs = JStockOptions.isFeeCalculationEnabled() ? entryRHS.netTotal : entryRHS.transaction.amount;

        // Example: value 1200 against cost 1000 gives 200, and value 900 against cost 800 gives
        // 100, so ascending order puts the second entry first.
        lhs = owner.getValue(entryLHS) - lhs;
        rhs = owner.getValue(entryRHS) - rhs;

        return sortOrder * Double.compare(lhs, rhs);
    }
}
