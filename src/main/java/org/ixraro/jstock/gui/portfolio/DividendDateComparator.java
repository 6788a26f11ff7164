package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.Dividend;

/**
 * Used to sort the dividends by date in ascending or descending order.
 */
public final class DividendDateComparator implements Comparator {
    public final int direction;

    /**
     * Construct a new DividendDateComparator.
     *
     * @param direction multiplier applied to the date comparison; a negative value reverses the order
     */
    public DividendDateComparator(int direction) {
        this.direction = direction;
    }

    /**
     * Compares its two arguments for order.
     */
    @Override
    public int compare(Object o1, Object o2) {
        final Dividend d1 = (Dividend) o1;
        final Dividend d2 = (Dividend) o2;

        // A direction of 1 keeps the natural date order and -1 reverses it. Both dividends need
        // non-null dates.
        return direction * d1.date.compareTo(d2.date);
    }
}
