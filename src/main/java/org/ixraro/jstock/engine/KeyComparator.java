package org.ixraro.jstock.engine;

import java.util.Comparator;

/**
 * Compares two instances of {@link DailyBar} by date, oldest first.
 */
public final class KeyComparator implements Comparator<DailyBar> {

    @Override
    public int compare(DailyBar key1, DailyBar key2) {
        return key1.date.compareTo(key2.date);
    }
}
