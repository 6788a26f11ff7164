package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom scrollview that only intercepts touch events of its child views when the
 * user scrolls mainly along the y-axis.
 */
public class CustomScrollView extends ScrollView {

  public final GestureDetector gestureDetector;


  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    // Disables the fading edge at the top and bottom.
    setFadingEdgeLength(0);
  }

  /**
   * Intercepts the touch event only if the scroll view would do so and the gesture
   * is a mostly vertical scroll.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // && short-circuits, so the detector only sees events the ScrollView already wants to
    // intercept. Both must agree before children lose the touch.
    return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
  }


  /**
   * Gesture detector sub class
   */
  public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Counts as vertical only when dy is over 2.5 times dx. With dy=30, dx=10 gives 12 > 10 and
      // intercepts, but dx=13 does not.
      return Math.abs(distanceY)*0.4 > Math.abs(distanceX);
    }
  }
}
