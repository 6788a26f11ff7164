package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import app.portfolio.PerformanceChartEntry;

/**
 * Sorts PerformanceChartEntry objects by time in ascending order. Any other type throws
 * ClassCastException.
 */
public final class ValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        final PerformanceChartEntry p1 = (PerformanceChartEntry)o1;
        final PerformanceChartEntry p2 = (PerformanceChartEntry)o2;
        return Double.compare(p1.timestamp, p2.timestamp); // Early before late.
    }
}
