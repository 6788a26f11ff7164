/*
 * Orders Stock objects by low price and multiplies the -1, 0 or 1 by order: order 1 puts 8.0
 * before 9.5, and order -1 puts it after.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class LowPriceComparator implements Comparator {

    public final int order;

    public LowPriceComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Stock index1 = (Stock) o1;
        final Stock index2 = (Stock) o2;
        return this.order * (index1.getLowPrice() < index2.getLowPrice() ? -1 : (index1.getLowPrice() == index2.getLowPrice() ? 0 : 1));
    }

}
