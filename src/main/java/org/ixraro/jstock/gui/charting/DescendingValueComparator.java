/*
 * Orders portfolio summaries by net total, largest first, by passing the operands to
 * Double.compare in reverse, so 500 sorts before 200.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import app.portfolio.PortfolioSummary;

public final class DescendingValueComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        PortfolioSummary aSummary = (PortfolioSummary)a;
        PortfolioSummary bSummary = (PortfolioSummary)b;
        return Double.compare(bSummary.netTotal, aSummary.netTotal);
    }
}
