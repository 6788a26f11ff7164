package chart;

import java.util.TreeMap;

/**
 * subRange returns a copy that includes one neighbouring key beyond each end.
 */
public interface TimeSeries extends ChartSeries {

    TreeMap subRange(double from, double to);
}
