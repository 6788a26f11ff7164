package chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view that shows a TimeChart. A touch, or a drag, hands its position to the chart, which
 * marks the nearest data point until the finger is lifted.
 */
@SuppressLint("ViewConstructor")
public class ChartView extends View {

    public final TimeChart chart;
    public final Paint paint = new Paint();

    public ChartView(Context context, TimeChart chart) {
        super(context);
        this.chart = chart;
    }

    /** Redraws the chart; animate is not used. */
    public void refresh(boolean animate) {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getWidth(), getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                chart.handleEvent(new ChartEvent(event.getX(), event.getY()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chart.handleEvent(null);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
