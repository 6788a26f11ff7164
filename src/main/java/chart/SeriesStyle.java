package chart;

import java.io.Serializable;

/**
 * How one series is drawn: its line width in pixels and its colour.
 */
public class SeriesStyle implements Serializable {

    public float lineWidth = 1.0f;
    public int color = 0xFF0000FF;
}
