/*
 * Orders Dividend2 objects by date from newest to oldest, comparing the right operand's date with
 * the left's.
 */
package app.dividend;

import java.util.Comparator;

import org.ixraro.jstock.engine.Dividend2;

public final class DescendingDividendDateComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((Dividend2) rhs).date.compareTo(((Dividend2) lhs).date);
    }
}
