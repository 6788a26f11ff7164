/*
 * Orders StockInfo objects by code text with String.compareTo, so ordering is case-sensitive;
 * other types throw ClassCastException.
 */
package org.ixraro.jstock.engine;

import java.util.Comparator;

final public class StockCodeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        String s1 = ((StockInfo)o1).code.toString();
        String s2 = ((StockInfo)o2).code.toString();

        return s1.compareTo(s2);
    }
}
