/*
 * Orders Index keys by the low price of the Stock each maps to in a shared map, scaled by order
 * for the direction.
 */
package app.widget;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public final class IndexLowPriceComparator implements Comparator {
    public IndexLowPriceComparator(int order, ConcurrentHashMap stockMap) {
        this.stockMap =stockMap;
        this.order =order;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        Index lIndex = (Index)lhs;
        Index rIndex = (Index)rhs;
        Stock lStock = (Stock)stockMap.get(lIndex);
        Stock rStock = (Stock)stockMap.get(rIndex);
        final double lhsP = lStock.getLowPrice();
        final double rhsP = rStock.getLowPrice();

        // If either price is NaN, both tests fail and ret is 1, so the pair never compares equal.
        int ret = lhsP < rhsP ? -1 : (lhsP == rhsP ? 0 : 1);

        return order*ret;
    }

    public final int order; public final Map stockMap;
}
