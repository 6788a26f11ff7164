/*
 * Orders portfolio summaries by current value, largest first, and pushes NaN values toward the
 * end. When both values are NaN, net total decides, largest first.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import app.portfolio.PortfolioSummary;

public final class NanAwareValueComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        PortfolioSummary aSummary = (PortfolioSummary)a;
        PortfolioSummary bSummary = (PortfolioSummary)b;
        int result;
        if (Double.isNaN(bSummary.currentValue)) {
            if (Double.isNaN(aSummary.currentValue)) {
                result = Double.compare(bSummary.netTotal, aSummary.netTotal);
            } else {
                // With only b NaN, the result depends on a's sign: a = 50 gives compare(0, 50) =
                // -1, so a sorts ahead of b.
                result = Double.compare(0, aSummary.currentValue); // NaN should be last.
            }
        } else {
            if (Double.isNaN(aSummary.currentValue)) {
                if (Double.isNaN(bSummary.currentValue)) {
                    result = Double.compare(bSummary.netTotal, aSummary.netTotal);
                } else {
                    // Mirror case: b = 50 gives compare(50, 0) = 1, which places the NaN a after
                    // b.
                    result = Double.compare(bSummary.currentValue, 0); // NaN should be last.
                }
            } else {
                result = Double.compare(bSummary.currentValue, aSummary.currentValue);
            }
        }
        return result;
    }
}
