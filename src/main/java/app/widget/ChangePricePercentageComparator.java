/*
 * Orders Stock objects by change percentage and multiplies the -1, 0 or 1 by order, so order 1
 * puts -2.0 before 3.5 and order -1 reverses that.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class ChangePricePercentageComparator implements Comparator {

    public final int order;

    public ChangePricePercentageComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Stock a = (Stock) o1;
        final Stock b = (Stock) o2;
        return this.order * (a.getChangePricePercentage() < b.getChangePricePercentage() ? -1 : (a.getChangePricePercentage() == b.getChangePricePercentage() ? 0 : 1));
    }
}
