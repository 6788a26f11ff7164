/*
 * Compares two Stock objects by volume as exact longs; for volumes 100 and 250, sortOrder 1
 * returns -1 and sortOrder -1 returns 1.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public class StockVolumeComparator implements Comparator {

    public final int sortOrder;

    public StockVolumeComparator(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        final Stock lhs = (Stock)o1;
        final Stock rhs = (Stock)o2;

        final long a = lhs.getVolume();
        final long b = rhs.getVolume();

        return ((a < b) ? -1 * sortOrder : ((a == b) ? 0 : sortOrder));
    }
}
