/*
 * Orders indices by country and, when countries tie, by name, with order 1 for ascending and -1
 * for descending.
 */
package org.ixraro.jstock.gui;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;

public final class IndexComparator implements Comparator {
    public final int order;

    public IndexComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Index lhsIndex = (Index)lhs;
        Index rhsIndex = (Index)rhs;
        int result = 0;

        // The country result is assigned and tested in one step; only a tie falls through to the
        // name.
        if ((result = lhsIndex.country.compareTo(rhsIndex.country) * order) == 0) {
            result = lhsIndex.name.compareTo(rhsIndex.name) * order;
        }

        return result;
    }
}
