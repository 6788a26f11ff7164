/*
 * Extends WebView so vertical drags are shared with a nested-scrolling parent, such as a
 * collapsing toolbar. Every NestedScrollingChild call is forwarded to a NestedScrollingChildHelper
 * with type 0, the touch type. onTouchEvent works on a copy of each event, shifted by the distance
 * the parent has taken so far in the gesture. Before the WebView scrolls, the parent is offered
 * the drag first; after it scrolls, the parent is told about the distance that is left.
 */
package org.ixraro.jstock.gui.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedWebView extends WebView implements NestedScrollingChild
{
    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);
        // The helper is created by a field initializer, which runs before this body, so it already
        // exists when this call reaches it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The trailing 0 selects the touch type of nested scroll; the other delegating methods
        // pass the same type.
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean r = false;

        // Work on a copy of the event, as its location gets offset below.
        MotionEvent vtev = MotionEvent.obtain(e);

        final int actionMasked = vtev.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated shift, so the offset from an earlier drag
            // does not leak into this one.
            nestedYOffset = 0;
        }

        final int y = (int)vtev.getY();
        // The raw y is kept for delta tracking, while the WebView gets coordinates shifted by what
        // the parent has absorbed so far.
        vtev.offsetLocation(0, nestedYOffset);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                r = super.onTouchEvent(vtev);
                lastMotionY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up; for example, lastMotionY 500 and y 480 give
                // deltaY 20.
                int deltaY = lastMotionY - y;

                // This must be called before scrolling.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    // The helper fills the third array with what the parent consumed and the
                    // fourth with how far this view moved in the window. The remaining delta drops
                    // by the first, and the tracked Y, the event and the accumulated offset shift
                    // by the second.
                    deltaY -= scrollOffset[1];
                    int dy = scrollConsumed[1];
                    lastMotionY = y - dy;
                    vtev.offsetLocation(0, -dy);
                    nestedYOffset += scrollConsumed[1];
                }

                r = super.onTouchEvent(vtev);

                // This must be called after scrolling.
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollConsumed)) {
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                    lastMotionY -=scrollConsumed[1];
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                r = super.onTouchEvent(vtev);
                // Lifting or cancelling ends the nested scroll that ACTION_DOWN started.
                stopNestedScroll();
                break;
            }
            default: {
                r = super.onTouchEvent(vtev);
                break;
            }
        }

        // Only the copy is recycled; the caller's event is never modified here.
        vtev.recycle();
        return r;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll(0);
    }

    /**
     * Raw Y of the previous event, which is the baseline for the next move delta.
     */
    public int lastMotionY;
    /**
     * Total vertical shift applied to events during the current gesture; it is reset on
     * ACTION_DOWN.
     */
    public int nestedYOffset;
    /**
     * Scratch arrays reused on every move so that no arrays are allocated per event.
     */
    public final int[] scrollConsumed = new int[2];
    public final int[] scrollOffset = new int[2];
    /**
     * Reference to the nested scroll helper object.
     */
    public final NestedScrollingChildHelper nestedScrollHelper = new NestedScrollingChildHelper(this);
}
