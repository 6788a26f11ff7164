package chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Look and ranges of a TimeChart: colours, margins, label counts and alignment, grid, one style
 * per series (in series order) and the visible x and y ranges. An axis bound left unset is taken
 * from the data.
 */
public class ChartRenderer implements Serializable {

    public enum TouchMode {
        DRAG,
        PAN,
        ZOOM
    }

    public int backgroundColor = Color.BLACK;
    public int marginsColor = Color.BLACK;
    public boolean applyBackgroundColor = false;
    public int axesColor = Color.LTGRAY;
    public int gridColor = Color.argb(75, 200, 200, 200);
    public int xLabelsColor = Color.LTGRAY;
    public final int[] yLabelsColors = new int[] { Color.LTGRAY };
    public boolean showLegend = true;
    /** Top, left, bottom and right, in pixels. */
    public int[] margins = new int[] { 20, 30, 10, 20 };
    public float labelsTextSize = 10;
    public int xLabelCount = 5;
    public int yLabelCount = 5;
    public boolean showGridX = false;
    public boolean showGridY = false;
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public final Paint.Align[] yLabelsAligns = new Paint.Align[] { Paint.Align.CENTER };
    public boolean zoomButtonsVisible = false;
    public TouchMode touchMode = TouchMode.DRAG;
    public boolean panYEnabled = true;
    public boolean zoomYEnabled = true;
    public double barSpacing = 0;
    public final List<SeriesStyle> seriesStyles = new ArrayList<SeriesStyle>();

    public double xAxisMin = Double.NaN;
    public double xAxisMax = Double.NaN;
    public double yAxisMin = Double.NaN;
    public double yAxisMax = Double.NaN;

    public void addStyle(SeriesStyle style) {
        seriesStyles.add(style);
    }

    /** scale is the index of the y scale; this chart has one, so it is always 0. */
    public void setXAxisMin(double min, int scale) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max, int scale) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min, int scale) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max, int scale) {
        yAxisMax = max;
    }
}
