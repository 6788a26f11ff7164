/*
 * Orders portfolio summaries alphabetically by the text of their stock symbols, ignoring case, so
 * "abc" and "ABC" compare as equal.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import app.portfolio.PortfolioSummary;

public final class SymbolNameComparator implements Comparator {
    
    @Override
    public int compare(Object object0, Object object1) {
        final PortfolioSummary summary0 = (PortfolioSummary)object0;
        final PortfolioSummary summary1 = (PortfolioSummary)object1;                                    
        return summary0.stockInfo.symbol.toString().compareToIgnoreCase(summary1.stockInfo.symbol.toString()); 
    }
}
