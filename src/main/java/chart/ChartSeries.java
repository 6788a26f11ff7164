/*
 * Contract for chart series: indexed x and y, lookup by x, nearest point, bounds, title, kind code
 * and range extraction as a SortedMap.
 */
package chart;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedMap;

public interface ChartSeries extends Serializable {

    int getKind();

    int indexOf(double x);

    double getMaxY();

    double getMinY();

    String getTitle();

    double getX(int i);

    void add(double x, double y);

    double getY(int i);

    int size();

    Map.Entry<Double,Double> getNearest(double x);

    SortedMap subMap(double from, double to);

    double getMaxX();

    double getMinX();
}
