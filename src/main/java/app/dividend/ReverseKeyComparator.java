/*
 * Orders DailyBar objects by date from newest to oldest, comparing the second date with the first.
 */
package app.dividend;

import java.util.Comparator;

import org.ixraro.jstock.engine.DailyBar;

public final class ReverseKeyComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((DailyBar)o2).date.compareTo(((DailyBar)o).date);
    }
}
