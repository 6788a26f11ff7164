/*
 * Draws a one-bar chart: a full background colour, then a rectangle growing rightward from the
 * left edge. The bar width is barWidthScale × barRatio × view width. The three colours are read
 * from theme attributes once in the constructor. Callers set barRatio and highlighted directly,
 * and barWidthScale through its setter, which redraws.
 */
package org.ixraro.jstock.gui.peer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.ixraro.jstock.gui.R;

public class SingleHorizontalBarChart extends View {
    public final int backgroundColor;
    public final int normalColor;
    public final int highlightColor;
    /**
     * Setting this field directly does not redraw the view; the new value shows on the next draw.
     */
    public double barRatio = 0.0;
    public boolean highlighted = false;
    public final Paint paint = new Paint();
    /**
     * Starts at zero, so no bar shows until setBarWidthScale gives it a width.
     */
    public float barWidthScale = 0.0F;

    public SingleHorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One TypedValue is reused, and each resolveAttribute call overwrites it, so data is read
        // right after each call.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(R.attr.singleHorizontalBarChartBackgroundColor, typedValue, true);
        this.backgroundColor = typedValue.data;

        theme.resolveAttribute(R.attr.singleHorizontalBarChartNormalColor, typedValue, true);
        this.normalColor = typedValue.data;

        theme.resolveAttribute(R.attr.singleHorizontalBarChartHighlightColor, typedValue, true);
        this.highlightColor = typedValue.data;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the background color.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // drawPaint fills the whole canvas clip, so the bar drawn next always sits over a fresh
        // background.
        canvas.drawPaint(paint);

        // Draw the bar.
        if (highlighted) {
            paint.setColor(highlightColor);
        } else {
            paint.setColor(normalColor);
        }

        final float left = 0.0F;
        final float top = 0.0F;
        // With scale 0.5, ratio 0.8 and a 200 px wide view, right = 0.5 × 0.8 × 200 = 80 px.
        final float right = (float)(barWidthScale * barRatio * this.getWidth());
        final float bottom = (float)this.getHeight();
        canvas.drawRect(left, top, right, bottom, paint);

    }

    public void setBarWidthScale(float _barWidthScale)
    {
      barWidthScale = _barWidthScale;
      // invalidate schedules onDraw, so changes to the scale, for example during an animation,
      // appear on screen.
      invalidate();
    }

  public int getSingleHorizontalBarChartHighlightColor() { return highlightColor; }
  public int getSingleHorizontalBarChartNormalColor() { return normalColor; } 
}
