/*
 * Orders Index keys by the high price of the Stock each one maps to in the given map, multiplied
 * by order. Every compared Index must have an entry in the map, because the high price is read
 * straight from the looked-up value.
 */
package app.widget;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

public final class MapHighPriceComparator implements Comparator {

    public final Map map;
    public final int order;

    /**
     * The map is kept as passed in, not copied, so changes to it show up in later comparisons.
     */
    public MapHighPriceComparator(int order, ConcurrentHashMap map) {
        this.map = map;
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Index index = (Index) o1;
        final Index index2 = (Index) o2;
        final Map map = this.map;
        final double highPrice = ((Stock) map.get(index)).getHighPrice();
        final double highPrice2 = ((Stock) map.get(index2)).getHighPrice();
        return this.order * (highPrice < highPrice2
                ? -1
                : (highPrice == highPrice2
                        ? 0
                        : 1));
    }
}
