/*
 * Keeps an ordered list of chart series, with every method locked on the manager. addFirst inserts
 * at index 0, shifting the rest back, and remove drops only the first element equal to the
 * argument.
 */
package chart;

import java.io.Serializable;
import java.util.ArrayList;

public final class SeriesManager implements Serializable {

    public final ArrayList items = new ArrayList();

    public final synchronized void add(ChartSeries series) {
        items.add(series);
    }

    public final synchronized void addFirst(ChartSeries series) {
        items.add(0, series);
    }

    public final synchronized ChartSeries get(int idx)
        { return (ChartSeries) items.get(idx); }

    public final synchronized int size()
        { return items.size(); }

    public final synchronized void remove(ChartSeries series)
        { items.remove(series); }
}
