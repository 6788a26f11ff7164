package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;

import charts.Ticks;

/**
 * A chart of series over time (x is a timestamp in milliseconds), drawn by a ChartView: the plot
 * area inside the renderer's margins, time labels along the bottom, value labels, one line per
 * series in its style, and a crosshair at the touched point. Subclasses change how a series, the
 * crosshair or the time ticks are drawn.
 */
public abstract class TimeChart {

    public final SeriesManager seriesManager;
    public final ChartRenderer axis;
    public final Rect plotBounds = new Rect();
    public TimeZone timeZone = TimeZone.getDefault();
    public String timeLabelFormat = "HH:mm";
    public TouchPoint touchPoint = null;

    // Scale of the last drawing, which turns a touch back into an x value.
    private double drawnMinX = Double.NaN;
    private double drawnXScale = Double.NaN;

    public TimeChart(SeriesManager seriesManager, ChartRenderer axis) {
        this.seriesManager = seriesManager;
        this.axis = axis;
    }

    /** Lays out the plot area for a view of width by height pixels and draws the chart. */
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        final int[] m = axis.margins;
        final int labelHeight = (int) (axis.labelsTextSize * 1.5f);
        plotBounds.set(m[1], m[0], width - m[3], height - m[2] - labelHeight);
        drawChart(canvas, paint);
    }

    public void drawChart(Canvas canvas, Paint paint) {
        final Rect b = plotBounds;
        if (axis.applyBackgroundColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.marginsColor);
            canvas.drawPaint(paint);
            paint.setColor(axis.backgroundColor);
            canvas.drawRect(b, paint);
        }

        // Ranges: the renderer's bounds where set, else the data's.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < seriesManager.size(); i++) {
            final ChartSeries s = seriesManager.get(i);
            if (s.size() == 0) {
                continue;
            }
            minX = Math.min(minX, s.getMinX());
            maxX = Math.max(maxX, s.getMaxX());
            minY = Math.min(minY, s.getMinY());
            maxY = Math.max(maxY, s.getMaxY());
        }
        if (!Double.isNaN(axis.xAxisMin)) minX = axis.xAxisMin;
        if (!Double.isNaN(axis.xAxisMax)) maxX = axis.xAxisMax;
        if (!Double.isNaN(axis.yAxisMin)) minY = axis.yAxisMin;
        if (!Double.isNaN(axis.yAxisMax)) maxY = axis.yAxisMax;
        if (minX > maxX || minY > maxY || b.width() <= 0 || b.height() <= 0) {
            drawnXScale = Double.NaN;
            return;
        }
        final double xScale = b.width() / (maxX > minX ? maxX - minX : 1.0);
        final double yScale = b.height() / (maxY > minY ? maxY - minY : 1.0);
        drawnMinX = minX;
        drawnXScale = xScale;

        paint.setAntiAlias(true);
        paint.setTextSize(axis.labelsTextSize);
        paint.setStrokeWidth(0);

        // Time labels and vertical grid.
        final List<Double> xTicks = computeTimeTicks(minX, maxX, axis.xLabelCount);
        final SimpleDateFormat format = new SimpleDateFormat(timeLabelFormat);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        paint.setTextAlign(axis.xLabelsAlign);
        for (double t : xTicks) {
            final float x = (float) (b.left + (t - minX) * xScale);
            if (x < b.left || x > b.right) {
                continue;
            }
            if (axis.showGridX) {
                paint.setColor(axis.gridColor);
                canvas.drawLine(x, b.top, x, b.bottom, paint);
            }
            paint.setColor(axis.xLabelsColor);
            canvas.drawText(format.format(Math.round(t)), x, b.bottom + axis.labelsTextSize * 1.2f, paint);
        }

        // Value labels and horizontal grid.
        paint.setTextAlign(axis.yLabelsAligns[0]);
        for (Object o : Ticks.computeTicks(minY, maxY, axis.yLabelCount)) {
            final double v = (Double) o;
            final float y = (float) (b.bottom - (v - minY) * yScale);
            if (axis.showGridY) {
                paint.setColor(axis.gridColor);
                canvas.drawLine(b.left, y, b.right, y, paint);
            }
            paint.setColor(axis.yLabelsColors[0]);
            canvas.drawText(Ticks.formatter.format(v), b.left, y, paint);
        }

        paint.setColor(axis.axesColor);
        canvas.drawLine(b.left, b.bottom, b.right, b.bottom, paint);

        for (int i = 0; i < seriesManager.size(); i++) {
            final SeriesStyle style = i < axis.seriesStyles.size() ? axis.seriesStyles.get(i) : null;
            drawSeries(canvas, paint, seriesManager.get(i), b.left, b.bottom, minX, maxX, minY,
                xScale, yScale, style, 0, i, 0);
        }

        final TouchPoint tp = this.touchPoint;
        if (tp != null) {
            final float left = (float) (b.left + (tp.x - minX) * xScale);
            final float top = (float) (b.bottom - (tp.y - minY) * yScale);
            drawCrosshair(canvas, tp, left, top);
        }
    }

    /**
     * Draws one series as a line through its points between minX and maxX (and one point beyond
     * each end, so the line reaches the edges).
     */
    public void drawSeries(Canvas canvas, Paint paint, ChartSeries series, int originX, int originY,
            double minX, double maxX, double minY, double xScale, double yScale, SeriesStyle style,
            float yAxisValue, int seriesIndex, int startIndex) {
        if (series.size() == 0) {
            return;
        }
        final SortedMap range = series.subMap(minX, maxX);
        final float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(style != null ? style.lineWidth : 1.0f);
        if (style != null) {
            paint.setColor(style.color);
        }
        canvas.save();
        canvas.clipRect(plotBounds);
        float lastX = 0, lastY = 0;
        boolean first = true;
        for (Iterator i = range.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry) i.next();
            final float x = (float) (originX + ((Double) entry.getKey() - minX) * xScale);
            final float y = (float) (originY - ((Double) entry.getValue() - minY) * yScale);
            if (!first) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            first = false;
        }
        canvas.restore();
        paint.setStrokeWidth(strokeWidth);
    }

    /** A vertical line through the touched point. */
    public void drawCrosshair(Canvas canvas, TouchPoint touchPoint, float left, float top) {
        final Paint paint = new Paint();
        paint.setColor(axis.axesColor);
        canvas.drawLine(left, plotBounds.top, left, plotBounds.bottom, paint);
    }

    /** tickCount evenly spaced times between lower and upper. */
    public ArrayList<Double> computeTimeTicks(double lower, double upper, int tickCount) {
        final ArrayList<Double> ticks = new ArrayList<Double>();
        if (tickCount <= 0 || upper < lower) {
            return ticks;
        }
        final double step = (upper - lower) / Math.max(1, tickCount - 1);
        for (int i = 0; i < tickCount; i++) {
            ticks.add(lower + i * step);
        }
        return ticks;
    }

    /**
     * A touch at the event's position marks the point of the first series nearest on x; a null
     * event (the finger lifted) clears the mark.
     */
    public void handleEvent(ChartEvent event) {
        if (event == null || Double.isNaN(drawnXScale) || seriesManager.size() == 0) {
            this.touchPoint = null;
            return;
        }
        final ChartSeries series = seriesManager.get(0);
        final double x = drawnMinX + (event.x - plotBounds.left) / drawnXScale;
        final Map.Entry<Double, Double> nearest = series.getNearest(x);
        if (nearest == null) {
            this.touchPoint = null;
            return;
        }
        this.touchPoint = new TouchPoint(series.indexOf(nearest.getKey()), nearest.getKey(), nearest.getValue());
    }

    public boolean supportsPan() {
        return true;
    }

    public boolean supportsZoom() {
        return true;
    }
}
