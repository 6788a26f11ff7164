package chart;

/**
 * The data point nearest to a touch on the chart: its index in the first series and its x and y
 * values.
 */
public final class TouchPoint {

    public final int pointIndex;
    public final double x;
    public final double y;

    public TouchPoint(int pointIndex, double x, double y) {
        this.pointIndex = pointIndex;
        this.x = x;
        this.y = y;
    }
}
