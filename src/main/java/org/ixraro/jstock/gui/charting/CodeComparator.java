/*
 * Orders StockInfo objects by the string form of their code using String.compareTo, so stock lists
 * sort by code.
 */
package org.ixraro.jstock.gui.charting;

import java.util.Comparator;

import org.ixraro.jstock.engine.StockInfo;

public final class CodeComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
        final StockInfo si1 = (StockInfo)object1;
        final StockInfo si2 = (StockInfo)object2;
        return si1.code.toString().compareTo(si2.code.toString());
    }
}
