/*
 * Orders autocomplete or stock entries by their text form with String.compareTo, so the order is
 * case-sensitive: key_symbol compares ResultType symbols and any other key compares StockInfo
 * codes. Objects of the other type cause a ClassCastException.
 */
package org.ixraro.jstock.engine;

import java.util.Comparator;

final public class KeyedComparator implements Comparator {
    
    public KeyedComparator(int key) {
        this.key = key;
    }

    public final int key;

    @Override
    public int compare(Object o1, Object o2) {
        switch (key) {
            case key_symbol: {
                String s1 = ((ResultType)o1).symbol.toString();
                String s2 = ((ResultType)o2).symbol.toString();

                return s1.compareTo(s2);
            }
            default: {
                String s1 = ((StockInfo)o1).code.toString();
                String s2 = ((StockInfo)o2).code.toString();

                return s1.compareTo(s2);
            }

        }
    }

    public static final int key_symbol = 0;
}
