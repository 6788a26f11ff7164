/*
 * Orders stocks for the alert list by one column chosen by index: the text of the code or symbol,
 * or the fall-below or rise-above threshold that the fragment holds for each stock's code. Every
 * result is multiplied by plus or minus one, so a single instance serves both directions.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class AlertColumnComparator implements Comparator {
    public final int columnIndex;
    public final boolean ascending;
    public final StockAlertFragment fragment;

    public AlertColumnComparator(StockAlertFragment fragment, int columnIndex, boolean ascending) {
        this.fragment = fragment;
        this.columnIndex = columnIndex;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Stock lhsStock = (Stock)lhs;
        Stock rhsStock = (Stock)rhs;

        // The index must be a valid ordinal of ColumnType, or values() throws
        // ArrayIndexOutOfBoundsException.
        final StockAlertFragment.ColumnType columnType = StockAlertFragment.ColumnType.values()[this.columnIndex];
        // The sign flips for descending order: a compareTo result of 3 becomes -3.
        final int multiple = ascending ? 1 : -1;

        // Columns by ordinal: symbol, code, fall below, rise above.
        switch (columnType.ordinal()) {
            case 1: {
                return lhsStock.code.toString().compareTo(rhsStock.code.toString()) * multiple;
            }
            case 0: {
                return lhsStock.symbol.toString().compareTo(rhsStock.symbol.toString()) * multiple;
            }
            case 2: {
                Double lhsFallBelow = this.fragment.getFallBelowValue(lhsStock.code);
                Double rhsFallBelow = this.fragment.getFallBelowValue(rhsStock.code);
                // A stock with no threshold counts as -1.0, so it sorts before any non-negative
                // threshold when ascending and after it when descending.
                double lhsValue = lhsFallBelow != null ? lhsFallBelow : -1.0;
                double rhsValue = rhsFallBelow != null ? rhsFallBelow : -1.0;
                return (lhsValue < rhsValue ? -1 : lhsValue == rhsValue ? 0 : 1) * multiple;
            }
            case 3: {
                Double lhsRiseAbove = this.fragment.getRiseAboveValue(lhsStock.code);
                Double rhsRiseAbove = this.fragment.getRiseAboveValue(rhsStock.code);
                double lhsValue = lhsRiseAbove != null ? lhsRiseAbove : -1.0;
                double rhsValue = rhsRiseAbove != null ? rhsRiseAbove : -1.0;
                return (lhsValue < rhsValue ? -1 : lhsValue == rhsValue ? 0 : 1) * multiple;
            }
        }

        // Reached only for an ordinal outside 0 to 3, which then counts as a tie.
        return 0;
    }
}
