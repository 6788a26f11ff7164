/*
 * Orders Stock objects by change price and multiplies the -1, 0 or 1 by order: with order 1 a
 * change of 0.5 sorts before 1.2, and with -1 after it.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class ChangePriceComparator implements Comparator {

    public final int order;

    public ChangePriceComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Stock index1 = (Stock) o1;
        Stock index2 = (Stock) o2;
        return this.order * (index1.getChangePrice() < index2.getChangePrice() ? -1 : (index1.getChangePrice() == index2.getChangePrice() ? 0 : 1));
    }

}
