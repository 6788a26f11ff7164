/*
 * Stores x to y points in a TickHistory, a TreeMap subtype whose values list gives keys by index,
 * and serves them to a chart as a ChartSeries of kind 0. add stores a point and widens the bounds,
 * and the index methods resolve an index to a key through values before reading the map. Methods
 * that touch the map lock on the series, while updateBounds and the bound getters do not.
 */
package chart;

import charts.TickHistory;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class IndicatorSeries
        implements ChartSeries {

    public final int kind;
    public final TickHistory<Double, Double> map = new TickHistory<>();
    public final String title;
    public double maxY;
    public double maxX;
    public double minX;
    public double minY;

    /**
     * Bounds start inverted so the first update replaces them; with no points, getMinX returns
     * Double.MAX_VALUE and getMaxX returns -Double.MAX_VALUE.
     */
    public IndicatorSeries(String title) {
        this.title = title;
        this.kind = 0;
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        final int size = size();
        for (int i = 0; i < size; ++i) {
            final double x = getX(i);
            final double y = getY(i);
            updateBounds(x, y);
        }
    }

    @Override
    public final int getKind() {
        return kind;
    }

    public final void updateBounds(double x, double y) {
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    @Override
    public final synchronized int indexOf(double x) {
        // Assumes values is ascending; an absent x yields -(insertion point) - 1.
        return Collections.binarySearch(map.values, x);
    }

    @Override
    public final double getMaxY()
        { return maxY; }
    @Override
    public final double getMinY()
        { return minY; }
    @Override
    public final String getTitle()
        { return title; }

    @Override
    public final synchronized double getX(int i)
        { return map.values.get(i); }
    @Override
    public final double getMaxX() { return maxX; }
    @Override
    public final double getMinX() { return minX; }

    @Override
    public final synchronized Map.Entry<Double, Double> getNearest(double x) {
        final TickHistory<Double, Double> m = map;

        final Map.Entry<Double,Double> up = m.ceilingEntry(x);
        final Map.Entry<Double,Double> down = m.floorEntry(x);

        // A lone neighbour is returned as is, and no neighbour gives null. Ties go to the upper
        // key, so keys 2 and 4 with x = 3 return the entry at 4.
        if ((up == null) != (down == null)) {
            return (up == null) ? down : up;
        } else if (up == null) {
            return null;
        } else {
            double upKey = up.getKey();
            double downKey = down.getKey();
            if (((upKey - x) > (x - downKey))) {
                return down;
            } else {
                return up;
            }
        }
    }

    @Override
    public final synchronized SortedMap subMap(double from, double to) {
        final TickHistory<Double, Double> m = map;

        // Widens the range by one key on each side, since subMap excludes to: keys 1 to 5 with
        // (2.5, 3.5) give subMap(2, 5), i.e. points 2 to 4, copied into a new TreeMap.
        final SortedMap head = m.headMap(from);
        if (!head.isEmpty()) {
            from = (double) head.lastKey();
        }
        final SortedMap tail = m.tailMap(to);
        if (!tail.isEmpty()) {
            final Iterator i = tail.keySet().iterator();
            final double lastX = (double)i.next();
            if (i.hasNext()) {
                to = (double)i.next();
            } else {
                to += lastX;
            }
        }

        final SortedMap r = m.subMap(from, to);
        return new TreeMap(r);
    }

    @Override
    public final synchronized void add(double x, double y) {
        map.put(x, y);
        updateBounds(x, y);
    }

    @Override
    public final synchronized double getY(int i) {
        final double value = map.get(map.values.get(i));
        return value;
    }

    @Override
    public final synchronized int size() {
        final int x = map.size();
        return x;
    }
}
