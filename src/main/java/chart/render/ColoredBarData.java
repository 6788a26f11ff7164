package chart.render;

/**
 * What one waterfall bar carries on its BarEntry: the bar runs from start to end, where start is
 * the top of the bar before it in the same run. An INCREASE bar rises by value, a DECREASE bar
 * falls by value, and a TOTAL bar stands from 0 to value.
 */
public final class ColoredBarData {

    public enum Direction {
        INCREASE,
        DECREASE,
        TOTAL
    }

    public final float start;
    public final float end;
    /** Where the next bar of the run starts. */
    public final float top;
    public final float value;
    public final Direction direction;
    public final String label;

    public ColoredBarData(float prevBarTop, float value, Direction direction, String label) {
        this.value = value;
        this.direction = direction;
        this.label = label;
        if (direction == Direction.TOTAL) {
            this.start = 0.0f;
            this.end = value;
        } else if (direction == Direction.DECREASE) {
            this.start = prevBarTop;
            this.end = prevBarTop - value;
        } else {
            this.start = prevBarTop;
            this.end = prevBarTop + value;
        }
        this.top = this.end;
    }
}
