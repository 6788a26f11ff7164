/*
 * Compares two PortfolioRow objects for sorting and picks the measure by mode. Mode 0 compares
 * purchase values, and any other mode compares a ratio built from the purchase values. Both
 * measures use net purchase values when fee calculation is enabled and plain purchase values
 * otherwise, and the result is multiplied by order.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioSortComparator implements Comparator {

    public final int mode;
    public final int order;

    /**
     * The parameter order matters: order comes first and mode second.
     */
    public PortfolioSortComparator(int order, int mode) {
        this.mode = mode;
        this.order = order;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result;
        double value;
        double value2;
        switch (mode) {
            case 0:
                PortfolioRow portfolioRow = (PortfolioRow) obj;
                PortfolioRow portfolioRow2 = (PortfolioRow) obj2;
                // The fee setting is read on every compare, so the sort follows whatever the
                // option holds while the sort runs.
                if (JStockOptions.isFeeCalculationEnabled()) {
                    result = Double.compare(portfolioRow.getNetPurchaseValue(), portfolioRow2.getNetPurchaseValue());
                } else {
                    result = Double.compare(portfolioRow.getPurchaseValue(), portfolioRow2.getPurchaseValue());
                }
                // Multiplying by order reverses the sort when order is negative; for example,
                // Double.compare returning 1 with order -1 gives -1.
                return result * order;
            default:
                // Sort by gain percentage relative to the purchase value.
                PortfolioRow first = (PortfolioRow) obj;
                PortfolioRow second = (PortfolioRow) obj2;
                boolean feeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();
                double gain2 = 0.0d;
                if (feeCalculationEnabled) {
                    value = first.getNetPurchaseValue();
                } else {
                    value = first.getPurchaseValue();
                }
                if (feeCalculationEnabled) {
                    value2 = second.getNetPurchaseValue();
                } else {
                    value2 = second.getPurchaseValue();
                }
                double gain = 0.0d;
                double cost = feeCalculationEnabled ? first.getNetPurchaseValue() : first.getPurchaseValue();
                double cost2 = feeCalculationEnabled ? second.getNetPurchaseValue() : second.getPurchaseValue();
                // A zero cost leaves the ratio at 0 instead of dividing by zero, so such rows sort
                // together with rows whose ratio is exactly 0.
                if (cost != 0.0d) {
                    gain = (value - cost) / cost;
                }
                if (cost2 != 0.0d) {
                    gain2 = (value2 - cost2) / cost2;
                }
                return Double.compare(gain, gain2) * order;
        }
    }
}
