/*
 * Immutable, serializable pair of float x and y coordinates for a chart event.
 */
package chart;

import java.io.Serializable;

public final class ChartEvent
        implements Serializable {

    public final float x;
    public final float y;

    public ChartEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
