/*
 * Stores price bars keyed by x in a TickHistory, a TreeMap subtype whose values list supplies keys
 * by index, and exposes them as chart points whose y is the close. put records a bar and widens
 * the bounds, with low feeding minY and high feeding maxY. subRange and getNearest read by key,
 * while add and subMap throw UnsupportedOperationException, so bars are added with put.
 */
package chart;

import charts.TickHistory;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CandleSeries
        implements TimeSeries {

    public final TickHistory<Double, OhlcValue> map = new TickHistory<>();

    public final String title = "";

    public double maxY;
    public double minX;
    public double maxX;
    public double minY;

    /**
     * Bounds start inverted so the first update replaces them; with no bars folded in, the min
     * getters return Double.MAX_VALUE and the max getters return -Double.MAX_VALUE.
     */
    public CandleSeries() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        final int size = map.size();
        for (int i = 0; i < size; ++i) {
            final double x = getX(i);
            final double high = getHigh(i);
            final double low = getLow(i);
            updateBounds(x, high, low);
        }
    }

    @Override
    public final int getKind() {
        return 0;
    }

    /**
     * Bounds only widen, so replacing a bar at an existing x keeps its old high and low in them.
     */
    public final void put(double x, OhlcValue ohlcValue) {
        map.put(x, ohlcValue);
        updateBounds(x, ohlcValue.high, ohlcValue.low);
    }

    public final double getHigh(int i) {
        final TickHistory<Double, OhlcValue> m = map;
        final Double key = m.values.get(i);
        return m.get(key).high;
    }

    public final double getLow(int i) {
        final TickHistory<Double, OhlcValue> m = map;
        final Double key = m.values.get(i);
        return m.get(key).low;
    }

    @Override
    public final int indexOf(double x) {
        // Needs values in ascending order; a missing x gives -(insertion point) - 1, e.g. -3 when
        // x lies between the second and third keys.
        return Collections.binarySearch(map.values, x);
    }

    @Override
    public final double getMaxY() {
        return maxY;
    }

    public final void updateBounds(double x, double high, double low) {
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, low);
        maxY = Math.max(maxY, high);
    }

    @Override
    public final double getMinY() {
        return minY;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final double getMaxX() {
        return maxX;
    }

    @Override
    public final double getMinX() {
        return minX;
    }

    @Override
    public final TreeMap subRange(double from, double to) {
        final TreeMap m = map;

        // Widens the range by one key on each side, because subMap excludes to: keys 1 to 5 with
        // (2.5, 3.5) become subMap(2, 5), giving bars 2, 3 and 4 in a new TreeMap.
        final SortedMap head = m.headMap(from);
        if (!head.isEmpty()) {
            from = (double) head.lastKey();
        }
        final SortedMap tail = m.tailMap(to);
        if (!tail.isEmpty()) {
            final Iterator i = tail.keySet().iterator();
            final double lastX = (double) i.next();
            if (i.hasNext()) {
                to = (double) i.next();
            } else {
                // With only one key at or above to, to becomes to plus that key: 4.5 and key 5
                // give 9.5.
                to += lastX;
            }
        }

        final SortedMap r = m.subMap(from, to);
        return new TreeMap(r);
    }

    @Override
    public final double getX(int i) {
        return map.values.get(i);
    }

    @Override
    public final Map.Entry<Double, Double> getNearest(final double x) {
        final TreeMap m = map;

        Map.Entry<Double, OhlcValue> up = m.ceilingEntry(x);
        final Map.Entry<Double, OhlcValue> down = m.floorEntry(x);

        Map.Entry<Double, OhlcValue> entry;
        if ((up == null) != (down == null)) {
            entry = (up == null) ? down : up;
        } else if (up == null) {
            return null;
        } else {
            final double upKey = up.getKey();
            final double downKey = down.getKey();
            // Ties go to the upper key: keys 10 and 20 give 20 for x = 15 and 10 for x = 14. With
            // no keys the result is null.
            if ((upKey - x) > (x - downKey)) {
                entry = down;
            } else {
                entry = up;
            }
        }
        return new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue().close);
    }

    @Override
    public final double getY(int i)
        { return map.get(map.values.get(i)).close; }
    @Override
    public final int size()
        { return map.size(); }
    @Override
    public final void add(double x, double y)
        { throw new UnsupportedOperationException(); }
    @Override
    public final SortedMap subMap(double from, double to)
        { throw new UnsupportedOperationException(); }
}
