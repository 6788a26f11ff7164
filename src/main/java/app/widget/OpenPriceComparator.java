/*
 * Orders Stock objects by open price alone, with order multiplying the -1, 0 or 1 result to set
 * the direction.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class OpenPriceComparator implements Comparator {
    public OpenPriceComparator(int order) {
        this.order =order;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        Stock lhsStock = (Stock)lhs;
        Stock rhsStock = (Stock)rhs;

        final double lhsP = lhsStock.getOpenPrice();
        final double rhsP = rhsStock.getOpenPrice();

        // Example: open prices 3.0 and 3.0 give 0 whatever order is.
        int ret = lhsP < rhsP ? -1 : (lhsP == rhsP ? 0 : 1);

        return order*ret;
    }

    public final int order;
}
