/*
 * Orders PortfolioSummary objects ascending by the text of their stock symbols.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import app.portfolio.PortfolioSummary;

/**
 * Performs a stock symbol comparison
 */
public final class SummarySymbolComparator implements Comparator {

  @Override
  public final int compare(final Object object1, final Object object2) {
    // The comparison is case-sensitive, so XYZ sorts before abc; an argument that is not a
    // PortfolioSummary throws ClassCastException.
    return ((PortfolioSummary) object1).stockInfo.symbol.toString().compareTo(((PortfolioSummary) object2).stockInfo.symbol.toString());
  }
}
