package app.widget;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

/**
 * Compares Index keys by the open price of the Stock each one maps to. An order of 1 sorts
 * ascending and -1 descending.
 */
public final class MapOpenPriceComparator implements Comparator {

    public final Map map;
    public final int order;

    public MapOpenPriceComparator(int order, ConcurrentHashMap map) {
        this.map = map;
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Index index = (Index) o1;
        final Index index2 = (Index) o2;
        final Map map = this.map;
        // Both keys must be in the map, or this call throws NullPointerException.
        final double value = ((Stock) map.get(index)).getOpenPrice();
        final double value2 = ((Stock) map.get(index2)).getOpenPrice();
        return this.order * (value < value2
                ? -1
                : (value == value2
                        ? 0
                        : 1));
    }
}
