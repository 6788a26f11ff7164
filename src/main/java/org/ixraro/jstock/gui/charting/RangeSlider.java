/*
 * Implements a two-thumb slider view that selects a sub-range of integer indexes and can zoom the
 * visible index window it spans. At ACTION_DOWN, onTouchEvent decides whether a finger holds the
 * left thumb, the right thumb or the span between them, and it passes later moves to handleMove.
 * handleMove converts pixels to indexes through indexToCoord and pixelToIndex and stores the
 * results through setThumbIndexes. clampIndex keeps the selected indexes inside
 * thumbLowerIndex..thumbUpperIndex, and that window lies inside 0..thumbMaxIndex. On release, a
 * pending zoom narrows the window around the selection and a pending reset widens it back. Both
 * changes are animated by animateThumbs and reported through the abstract onRangeChanged.
 */
package org.ixraro.jstock.gui.charting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public abstract class RangeSlider extends View {
    
    /*------------------------------------------------------------------------------
    * 
    *    Interfaces
    *
    ------------------------------------------------------------------------------*/   
    public interface OnIndexChangedListener {
        /**
         * Called only from ACTION_UP with the selected indexes as they are when the last finger
         * lifts, before any zoom or reset changes the window.
         */
        public void onIndexChanged(int leftIndex, int rightIndex);
    }
    
    
    /*------------------------------------------------------------------------------
    * 
    *    Static fields
    *
    ------------------------------------------------------------------------------*/
    public static boolean enabled;
    
    /**
     * The thumb colours are static, so they apply to every slider, and createThumbDrawable reads
     * them when it paints; they must be set before the drawables are created.
     */
    public static int fillColor;
    public static int strokeColor;
    public static int fillColorPressed;
    public static int strokeColorPressed;
    
    
    /*------------------------------------------------------------------------------
    * 
    *    Fields
    *
    ------------------------------------------------------------------------------*/
    public Context context;
    
    /**
     * Both thumbs are drawn and hit-tested with the normal drawable's intrinsic size, so the
     * pressed drawable is expected to match it.
     */
    public BitmapDrawable thumbNormalDrawable;
    public BitmapDrawable thumbPressedDrawable;
    
    /**
     * Pixel offsets of the thumbs measured from the left padding edge, as produced by
     * indexToCoord; ObjectAnimator also writes them through the public setters during an
     * animation.
     */
    public float thumbLeftCoor;
    public float thumbRightCoor;
    
    public int thumbLeftIndex; // Current Highlighted lower index
    public int thumbRightIndex; // Current Highlighted upper index
    /**
     * thumbLowerIndex..thumbUpperIndex is the index window that currently maps onto the full
     * content width; zooming narrows it, and resetRange restores it to 0..thumbMaxIndex.
     */
    public int thumbLowerIndex; // Range lower index
    public int thumbUpperIndex; // Range upper index
    public int thumbMaxIndex; // Range max index
    public int minRangeIndex; // Minimum range between two indexes
    
    /**
     * Pointer ids of the fingers holding each thumb; -1 means no finger holds that thumb, and
     * handleMove and onDraw both test for that value.
     */
    public int leftPointerId;
    public int rightPointerId;
    
    /**
     * zoomPending is set when a drag pushes the thumbs together to the minimum gap, and
     * resetPending is set when the selection covers more than half the window; ACTION_UP or
     * ACTION_POINTER_UP acts on them, and onDraw shows the pressed look while they hold.
     */
    public volatile boolean zoomPending;
    public volatile boolean resetPending;
    /**
     * Guards handleMove, which ignores every move until an animation has ended and set this back
     * to true.
     */
    public volatile boolean animationFinished;
    
    /**
     * Horizontal distance from the left thumb to where the finger grabbed the pair. It is 0 for a
     * left-thumb grab and a positive value for a right-thumb grab, which the too-close branch of
     * handleMove uses to tell the two apart.
     */
    public float touchOffset;
    
    public OnIndexChangedListener indexChangedListener;
    
    /*------------------------------------------------------------------------------
    * 
    *    Abstract methods
    *
    ------------------------------------------------------------------------------*/
    public abstract void onRangeChanged(int lowerIndex, int upperIndex);
    
    
    /*------------------------------------------------------------------
    *
    *   Transform between index and pixel coord
    *
    *-----------------------------------------------------------------*/
    private float getMinGapCoor() {
        // The minimum gap in pixels is the width of minRangeIndex indexes plus one thumb width.
        // For example, minRangeIndex 5 in a window of 100 indexes across 500 px gives 25 px, and a
        // 20 px thumb makes that 45 px.
        float rthumb = this.thumbNormalDrawable.getIntrinsicWidth();
        int rindex = this.minRangeIndex + this.thumbLowerIndex;
            
        return this.indexToCoord(rindex) + rthumb;
    }
    
    private void setThumbLeftIndex(int index) {
        // Clamping first keeps the index inside the current window, and the coordinate is
        // recomputed from the clamped value so the two never disagree.
        this.thumbLeftIndex = clampIndex(index);
        this.thumbLeftCoor = this.indexToCoord(this.thumbLeftIndex);
    }
    
    private void setThumbRightIndex(int index) {
        this.thumbRightIndex = clampIndex(index);
        this.thumbRightCoor = this.indexToCoord(this.thumbRightIndex);
    }
    
    // Note we don't include paddings on left and right (if any) to calculate
    // View width.
    public final float indexToCoord(int index) {
        // The index is mapped linearly from the window onto the padded content width. For example,
        // index 25 in window 0..100 with 500 px of content maps to 125 px, and an index outside
        // the window is clamped to an edge first.
        int width = this.getWidth();
        int left = this.getPaddingLeft();
        int right = this.getPaddingRight();
        int widthAppended = width - (right + left);
        
        return (float) (this.clampIndex(index) - this.thumbLowerIndex) / (this.thumbUpperIndex - this.thumbLowerIndex) * widthAppended;
    }
    
    // Note we don't include paddings on left and right (if any) to calculate
    // View width.
    public final float pixelToIndex(float pixel) {
        // This is the inverse of indexToCoord without clamping, so pixels beyond the content give
        // indexes outside the window and the result keeps its fraction. handleMove subtracts two
        // calls to turn a pixel width into an index count.
        int width = this.getWidth();
        int left = this.getPaddingLeft();
        int right = this.getPaddingRight();
        int widthAppended = width - (right + left);
        
        return pixel / widthAppended * (this.thumbUpperIndex - this.thumbLowerIndex) + this.thumbLowerIndex;
    }
    
    
    /*------------------------------------------------------------------
    *
    *   Helper methods
    *
    *-----------------------------------------------------------------*/
    public final int clampIndex(int index) {
        // Pins an index to thumbLowerIndex..thumbUpperIndex; the window, not 0..thumbMaxIndex, is
        // the limit.
        return Math.max(this.thumbLowerIndex, Math.min(this.thumbUpperIndex, index));
    }
    
    public final BitmapDrawable createThumbDrawable(boolean pressed, int width, int height) {
        // The bitmap is exactly width by height, and updateThumbs later sets the drawable's bounds
        // to this intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        // Create a new paint for drawing the thumb elements
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (pressed) {
            paint.setColor(RangeSlider.strokeColorPressed);
        } else {
            paint.setColor(RangeSlider.strokeColor);
        }
        
        // Draw the vertical line through the thumb's center
        float x = width >> 1;
        // A stroke through the horizontal centre spans the full height, so the thumb marks its
        // index with a line above and below the body.
        canvas.drawLine(x, 0, x, height, paint);
        
        // Draw the thumb's body
        RectF rect = new RectF(0, (float) (height >> 2), (float) width, (float) ((height >> 2) + (height >> 1)));
        paint.setStyle(Paint.Style.FILL);
        if (pressed) {
            paint.setColor(RangeSlider.fillColorPressed);
        } else {
            paint.setColor(RangeSlider.fillColor);
        }
        // The body is painted twice, first filled and then outlined, so the stroke colour draws a
        // border over the fill.
        canvas.drawRoundRect(rect, 5, 5, paint);
        
        paint.setStyle(Paint.Style.STROKE);
        if (pressed) {
            paint.setColor(RangeSlider.strokeColorPressed);
        } else {
            paint.setColor(RangeSlider.strokeColor);
        }
        canvas.drawRoundRect(rect, 5, 5, paint);
        
        float halfx;
        int i;
        
        // Draw the grip lines
        for (i = 1; i <= 2; i++) {
            // Integer division places the two grips at one third and two thirds of the width, and
            // each runs from 3/8 to 5/8 of the height. For width 21 and height 40 the grips are at
            // x 7 and x 14, from y 15 to y 25.
            halfx = (width / 3) * i;
            canvas.drawLine(halfx, (height >> 3) * 3, halfx, (height >> 3) * 3 + (height >> 3) * 2, paint);
        }
        
        return new BitmapDrawable(this.context.getResources(), bitmap);
    }
    
    public final void updateThumbs() {
        // Thumb pixel positions depend on the view width and the window, so they are recomputed
        // from the stored indexes rather than reused.
        this.setThumbIndexes(this.thumbLeftIndex, this.thumbRightIndex);
        
        if (this.thumbNormalDrawable != null) {
            // Bounds start at the origin because onDraw translates the canvas to each thumb's
            // position before drawing.
            this.thumbNormalDrawable.setBounds(
                    0, // Left
                    0, // Top
                    this.thumbNormalDrawable.getIntrinsicWidth(),
                    this.thumbNormalDrawable.getIntrinsicHeight());
        }
        
        if (this.thumbPressedDrawable != null) {
            this.thumbPressedDrawable.setBounds(
                    0, // Left
                    0, // Top
                    this.thumbPressedDrawable.getIntrinsicWidth(),
                    this.thumbPressedDrawable.getIntrinsicHeight());
        }
    }
    
    public final void resetRange() {
        // If the window already spans all indexes, the method returns without animating or
        // reporting a change.
        if ((this.thumbUpperIndex - this.thumbLowerIndex) == this.thumbMaxIndex) {
            return;
        }
        
        // Clearing this before the animator starts blocks handleMove until onAnimationEnd sets it
        // again.
        this.animationFinished = false;
        this.thumbLowerIndex = 0;
        this.thumbUpperIndex = this.thumbMaxIndex;
        // animateThumbs must run after the window changes, because it computes the target
        // coordinates from the new window while starting from the old on-screen positions.
        this.animateThumbs();
        this.onRangeChanged(this.thumbLowerIndex, this.thumbUpperIndex);
    }
    
    public final void invalidateLeftThumb() {
        // The dirty rectangle is centred on the thumb's padded x position, spans one thumb width,
        // and adds 0.5 before truncating so the right edge rounds up.
        this.invalidate(
            (int) ((this.getPaddingLeft() + this.thumbLeftCoor) - (this.thumbNormalDrawable.getIntrinsicWidth() >> 1)),
            0,
            (int) ((this.getPaddingLeft() + this.thumbLeftCoor) + (this.thumbNormalDrawable.getIntrinsicWidth() >> 1) + 0.5),
            this.thumbNormalDrawable.getIntrinsicHeight());
    }
    
    public final void invalidateRightThumb() {
        this.invalidate(
            (int) ((this.getPaddingLeft() + this.thumbRightCoor) - (this.thumbNormalDrawable.getIntrinsicWidth() >> 1)),
            0,
            (int) ((this.getPaddingLeft() + this.thumbRightCoor) + (this.thumbNormalDrawable.getIntrinsicWidth() >> 1) + 0.5),
            this.thumbNormalDrawable.getIntrinsicHeight());
    }
    
    public final void setThumbIndexes(int left, int right) {
        // Swapping the arguments lets callers pass the two ends in either order while keeping left
        // <= right.
        if (left > right) {
            int temp = left;
            
            left = right;
            right = temp;
        }
        
        this.setThumbLeftIndex(left);
        this.setThumbRightIndex(right);
        
        // postInvalidate is used so the method can be called off the UI thread.
        this.postInvalidate();
    }
    
    public final void handleMove(MotionEvent event) {
        // Moves are ignored while a zoom or reset animation is running, so a drag cannot fight the
        // animator over the thumb positions.
        if (!this.animationFinished) {
            return;
        }

        int width = this.getWidth();
        int widthAppended = width - this.getPaddingLeft() - this.getPaddingRight();
        int id;
        int pointerIndex;
        
        boolean moved = false;
        boolean tooClose = false;
        float minGapCoor = 0;
        
        if ((id=this.leftPointerId) != -1 && (pointerIndex=event.findPointerIndex(id)) != -1) {
            float x = event.getX(pointerIndex);
            // coor is the distance from the finger to the right thumb, and the left thumb moves
            // only while that distance is at least the minimum gap.
            float coor = this.getPaddingLeft() + this.thumbRightCoor - x;
            minGapCoor = this.getMinGapCoor();
            
            if (coor >= minGapCoor) {
                // A finger left of the padding counts as ratio 0. A finger past the right side is
                // left to clampIndex. For example, x 150 over 500 px of window 0..100 gives index
                // 30.
                float ratio = (x < this.getPaddingLeft())
                        ? 0
                        : ((x - this.getPaddingLeft()) / (float) widthAppended);
                int length = this.thumbUpperIndex - this.thumbLowerIndex;
                int leftIndex = this.thumbLowerIndex + (int) (ratio * length);

                this.setThumbLeftIndex(leftIndex);

                this.postInvalidate();
                
                // A selection wider than half the window arms a reset to the full range on
                // release, and any move cancels a pending zoom.
                if (this.thumbRightIndex - this.thumbLeftIndex > ((this.thumbUpperIndex - this.thumbLowerIndex) >> 1)) {
                    this.resetPending = true;
                } else {
                    this.resetPending = false;
                }
                
                this.zoomPending = false;
                
                moved = true;
            } else {
                // Reaching the gap cancels a pending reset and marks the drag as too close, which
                // may snap the thumbs below.
                this.resetPending = false;
                tooClose = true;
            }
        }
        
        if ((id=this.rightPointerId) != -1 && (pointerIndex=event.findPointerIndex(id)) != -1) {
            float x = event.getX(pointerIndex);
            // This mirrors the left-thumb branch: the gap is measured from the left thumb to the
            // finger, and a finger past the right padding counts as ratio 1.
            float coor = x - this.getPaddingLeft() - this.thumbLeftCoor;
            minGapCoor = this.getMinGapCoor();
            
            if (coor >= minGapCoor) {
                float ratio = (x > (width - this.getPaddingRight()))
                        ? 1
                        : ((x - this.getPaddingLeft()) / (float) widthAppended);
                int length = this.thumbUpperIndex - this.thumbLowerIndex;
                int rightIndex = this.thumbLowerIndex + (int) (ratio * length);

                this.setThumbRightIndex(rightIndex);
                this.postInvalidate();
                
                if (this.thumbRightIndex - this.thumbLeftIndex > ((this.thumbUpperIndex - this.thumbLowerIndex) >> 1)) {
                    this.resetPending = true;
                } else {
                    this.resetPending = false;
                }
                
                this.zoomPending = false;
                moved = true;
            } else {
                this.resetPending = false;
                // A too-close right thumb clears moved even when the left branch just moved, so
                // the snap below takes priority.
                moved = false;
                tooClose = true;
            }
        }
        
        // With both thumbs held, each finger drives only its own thumb, and neither the snap nor
        // the paired drag applies.
        if (this.leftPointerId != -1 && this.rightPointerId != -1) {
            return;
        }
        
        if (moved) {
            return;
        }
        
        if (tooClose) {
            // The minimum gap converted to whole indexes, rounded. For example, 45 px over 500 px
            // of a 100-index window gives 9.
            int indexDiff = (int) (this.pixelToIndex(minGapCoor) - this.pixelToIndex(0) + 0.5);
            
            // touchOffset 0 means the left thumb was grabbed, so the left thumb moves to the gap
            // distance from the right thumb. Otherwise the right thumb moves to the gap distance
            // from the left thumb. Either way a zoom is armed for release.
            if (this.touchOffset == 0) {
                this.setThumbIndexes(this.clampIndex(this.thumbRightIndex - indexDiff), this.thumbRightIndex);
            } else {
                this.setThumbIndexes(this.thumbLeftIndex, this.clampIndex(this.thumbLeftIndex + indexDiff));
            }
            
            this.zoomPending = true;
            return;
        }
        
        // Drag both thumbs together, keeping their distance.
        float offset = event.getX() - this.getPaddingLeft() - this.touchOffset;
        
        // x is the new pixel centre of the pair, y is half their pixel distance and z is half
        // their index distance. When the pair would cross an edge, the ratio is chosen so the
        // lower thumb lands exactly on that edge of the window.
        float thumbCoors = this.thumbRightCoor - this.thumbLeftCoor;
        float x = (thumbCoors + offset + offset) / 2.0f + this.getPaddingLeft();
        float y = thumbCoors / 2.0f;
        float z = (this.thumbRightIndex - this.thumbLeftIndex) / 2.0f;
        float ratio = x < this.getPaddingLeft() + y
                ? z / (this.thumbUpperIndex - this.thumbLowerIndex)
                : (x > width - (this.getPaddingRight() + y)
                ? 1 - z / (this.thumbUpperIndex - this.thumbLowerIndex)
                : (x - this.getPaddingLeft()) / widthAppended);
        
        // For example, with window 0..100 over 500 px, thumbs at 20 and 40, touchOffset 50 and the
        // finger at 300: the centre is 300, the ratio is 0.6, and the lower index is 60 - 10 = 50.
        // The pair moves to 50..70 and keeps its width.
        int lowerIndex = this.thumbLowerIndex + (int) (ratio * (this.thumbUpperIndex - this.thumbLowerIndex) - z);
        
        this.setThumbIndexes(lowerIndex, this.thumbRightIndex + lowerIndex - this.thumbLeftIndex);
        
        this.zoomPending = false;
    }
    
    /*------------------------------------------------------------------
    *
    *   Public methods
    *
    *-----------------------------------------------------------------*/
    public RangeSlider(Context context) {
        super(context);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // A thumb is drawn pressed while a finger holds it, while releasing would zoom (a pending
        // zoom in the full window) or while releasing would reset (a pending reset in a narrowed
        // window).
        if ((this.leftPointerId != -1) ||
            (this.thumbUpperIndex - this.thumbLowerIndex >= this.thumbMaxIndex && this.zoomPending) ||
            (this.thumbUpperIndex - this.thumbLowerIndex != this.thumbMaxIndex && this.resetPending)) {
            if (this.thumbPressedDrawable != null) {
                canvas.save();
                // The translation uses the coordinate without the left padding, while hit tests
                // and invalidation add getPaddingLeft to it.
                canvas.translate(this.thumbLeftCoor, this.getPaddingTop());
                this.thumbPressedDrawable.draw(canvas);
                canvas.restore();
            }
        } else {
            if (this.thumbNormalDrawable != null) {
                canvas.save();
                canvas.translate(this.thumbLeftCoor, this.getPaddingTop());
                this.thumbNormalDrawable.draw(canvas);
                canvas.restore();
            }
        }
        
        if ((this.rightPointerId != -1) ||
            (this.thumbUpperIndex - this.thumbLowerIndex >= this.thumbMaxIndex && this.zoomPending) ||
            (this.thumbUpperIndex - this.thumbLowerIndex != this.thumbMaxIndex && this.resetPending)) {
            if (this.thumbPressedDrawable != null) {
                canvas.save();
                canvas.translate(this.thumbRightCoor, this.getPaddingTop());
                this.thumbPressedDrawable.draw(canvas);
                canvas.restore();
            }
        } else {
            if (this.thumbNormalDrawable != null) {
                canvas.save();
                canvas.translate(this.thumbRightCoor, this.getPaddingTop());
                this.thumbNormalDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Thumb coordinates scale with the width, so they are recomputed from the indexes on every
        // resize.
        this.updateThumbs();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each thumb's hit area spans the thumb plus two extra thumb widths on its outer
                // side, and the middle area fills the gap between the two hit areas over the full
                // view height.
                RectF leftTouchRect = new RectF(
                    this.getPaddingLeft() + this.thumbLeftCoor - (this.thumbNormalDrawable.getIntrinsicWidth() >> 1) - this.thumbNormalDrawable.getIntrinsicWidth() * 2,
                    0,
                    this.getPaddingLeft() + this.thumbLeftCoor + (this.thumbNormalDrawable.getIntrinsicWidth() >> 1),
                    this.thumbNormalDrawable.getIntrinsicHeight());
                RectF rightTouchRect = new RectF(
                    this.getPaddingLeft() + this.thumbRightCoor - (this.thumbNormalDrawable.getIntrinsicWidth() >> 1),
                    0,
                    this.getPaddingLeft() + this.thumbRightCoor + (this.thumbNormalDrawable.getIntrinsicWidth() >> 1) + this.thumbNormalDrawable.getIntrinsicWidth() * 2,
                    this.thumbNormalDrawable.getIntrinsicHeight());
                RectF middleTouchRect = new RectF(
                    leftTouchRect.right + 1,
                    0,
                    rightTouchRect.left - 1,
                    this.getHeight());
                
                // The left thumb is tested first, so where the two hit areas overlap, the left
                // thumb wins.
                this.setPressed(true);
                
                if (leftTouchRect.contains(event.getX(), event.getY())) {
                    this.leftPointerId = event.getPointerId(0);
                    this.touchOffset = 0;
                    this.invalidateLeftThumb();
                } else if (rightTouchRect.contains(event.getX(), event.getY())) {
                    this.rightPointerId = event.getPointerId(0);
                    // Any non-zero offset marks a right-thumb grab. This value is the thumb width
                    // plus the minimum gap.
                    this.touchOffset = this.thumbNormalDrawable.getIntrinsicWidth() + this.getMinGapCoor();
                    this.invalidateRightThumb();
                } else if (!PortfolioUtils.isEqual(this.thumbLeftCoor, 0.0) || !PortfolioUtils.isEqual(this.thumbRightCoor, this.getWidth() - this.thumbNormalDrawable.getIntrinsicWidth())) {
                    /* The thumbs are not both at the ends of the slider.
                     */
                    if (middleTouchRect.contains(event.getX(), event.getY())) {
                        // A touch between the thumbs keeps the finger's distance from the left
                        // thumb, so the pair drags without jumping. A touch outside both thumbs
                        // centres the pair on the finger at once through handleMove.
                        this.touchOffset = event.getX() - this.getPaddingLeft() - this.thumbLeftCoor;
                    } else {
                        this.touchOffset = (this.thumbRightCoor - this.thumbLeftCoor) / 2.0f;
                        this.handleMove(event);
                    }
                } else {
                    /* Both thumbs sit at the ends of the slider, so their
                     * touch areas are extended inward.
                     */
                    leftTouchRect = new RectF(
                        this.thumbLeftCoor,
                        0,
                        this.thumbLeftCoor + this.thumbNormalDrawable.getIntrinsicWidth() * 2,
                        this.thumbNormalDrawable.getIntrinsicHeight());
                    
                    if (leftTouchRect.contains(event.getX(), event.getY())) {
                        this.leftPointerId = event.getPointerId(0);
                        this.touchOffset = 0;
                        this.invalidateLeftThumb();
                    } else {
                        rightTouchRect = new RectF(
                            this.thumbRightCoor - this.thumbNormalDrawable.getIntrinsicWidth() * 2,
                            0,
                            this.thumbRightCoor + this.thumbNormalDrawable.getIntrinsicWidth(),
                            this.thumbNormalDrawable.getIntrinsicHeight());
                        
                        if (rightTouchRect.contains(event.getX(), event.getY())) {
                            this.rightPointerId = event.getPointerId(0);
                            this.touchOffset = this.thumbNormalDrawable.getIntrinsicWidth() + this.getMinGapCoor();
                            this.invalidateRightThumb();
                        } else {
                            if (middleTouchRect.contains(event.getX(), event.getY())) {
                                this.touchOffset = event.getX() - this.getPaddingLeft() - this.thumbLeftCoor;
                            } else {
                                this.touchOffset = (this.thumbRightCoor - this.thumbLeftCoor) / 2.0f;
                                this.handleMove(event);
                            }
                        }
                    }
                }

                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger joins only when one thumb is already held, and it takes
                // whichever thumb is free.
                if ((this.leftPointerId != -1) || (this.rightPointerId != -1)) {
                    int id = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    
                    if (this.leftPointerId == -1) {
                        this.leftPointerId = id;
                    } else if (this.rightPointerId == -1) {
                        this.rightPointerId = id;
                    }
                }
                
                this.handleMove(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger starts
                    // dragging.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                
                this.handleMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancelling drops both grabs and any pending zoom or reset without notifying the
                // listener.
                this.leftPointerId = -1;
                this.rightPointerId = -1;
                this.zoomPending = false;
                this.resetPending = false;
                
                this.setPressed(false);
                this.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index is packed in the action bits, so it is unmasked before its id
                // is read.
                int id = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                
                if (this.leftPointerId == id) {
                    this.leftPointerId = -1;
                    this.invalidateLeftThumb();
                } else if (this.rightPointerId == id) {
                    this.rightPointerId = -1;
                    this.invalidateRightThumb();
                }
                
                // Lifting one of two fingers can already trigger the reset that the drag armed.
                if (this.resetPending) {
                    this.resetPending = false;
                    this.resetRange();
                }
                
                break;
            case MotionEvent.ACTION_UP:
                // The ids are copied before being cleared so that only thumbs that were actually
                // held get invalidated.
                int left = this.leftPointerId;
                int right = this.rightPointerId;
                
                this.leftPointerId = -1;
                this.rightPointerId = -1;
                
                if (this.indexChangedListener != null) {
                    this.indexChangedListener.onIndexChanged(this.thumbLeftIndex, this.thumbRightIndex);
                }
                
                this.setPressed(false);
                
                if (left != -1) {
                    this.invalidateLeftThumb();
                }
                if (right != -1) {
                    this.invalidateRightThumb();
                }
                
                if (this.zoomPending) {
                    this.zoomPending = false;
                    
                    // A zoom happens only from the full window; inside a narrowed window the
                    // snapped thumbs just stay where they are.
                    if ((this.thumbUpperIndex - this.thumbLowerIndex) < this.thumbMaxIndex) {
                        return true;
                    }
                    
                    this.animationFinished = false;
                    
                    // The new window spans twice the selection, with half a selection of room on
                    // each side. For example, with max 100, thumbs 40..60 give window 30..70.
                    int diff = (this.thumbRightIndex - this.thumbLeftIndex) >> 1;
                    
                    this.thumbLowerIndex = this.thumbLeftIndex - diff;
                    this.thumbLowerIndex = Math.max(0, this.thumbLowerIndex);
                    int length = this.thumbRightIndex - this.thumbLeftIndex;
                    this.thumbUpperIndex = this.thumbRightIndex + length - (this.thumbLeftIndex - this.thumbLowerIndex);
                    
                    // When the window overshoots the end it is pinned to thumbMaxIndex and keeps
                    // its doubled length, with the start floored at 0. For example, thumbs 90..100
                    // would give 85..105, which becomes 80..100.
                    if (this.thumbUpperIndex > this.thumbMaxIndex) {
                        this.thumbUpperIndex = this.thumbMaxIndex;
                        this.thumbLowerIndex = this.thumbUpperIndex - (length << 1);
                        this.thumbLowerIndex = Math.max(0, this.thumbLowerIndex);
                    }
                    
                    this.animateThumbs();
                    this.onRangeChanged(this.thumbLowerIndex, this.thumbUpperIndex);
                } else {
                    if (this.resetPending) {
                        this.resetPending = false;
                        this.resetRange();
                    }
                }
                
                break;
            default:
                break;
        }
        return true;
    }
    
    public final void animateThumbs() {
        // The targets are the thumbs' coordinates under the new window, while the animation starts
        // from where they are drawn now.
        float leftEnd = this.indexToCoord(this.thumbLeftIndex);
        float rightEnd = this.indexToCoord(this.thumbRightIndex);
        
        // ObjectAnimator drives these property names through setThumbLeftCoor and
        // setThumbRightCoor, so renaming those setters would break the animation.
        ObjectAnimator ainim = ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat("thumbLeftCoor", this.thumbLeftCoor, leftEnd),
            PropertyValuesHolder.ofFloat("thumbRightCoor", this.thumbRightCoor, rightEnd));

        ainim.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
        ainim.setRepeatCount(0);
        ainim.setInterpolator(new DecelerateInterpolator());
        ainim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator ator) {
                // Reopens handleMove once the thumbs have reached their targets.
                RangeSlider.this.animationFinished = true;
            }
        });

        ainim.start();
    }
    
    
    /*------------------------------------------------------------------------------
    * 
    *    Getters, setters
    *
    ------------------------------------------------------------------------------*/
    public void setThumbLeftCoor(float thumbLeftCoor) {
        // This is called by the animator on every frame, so it only stores the value and requests
        // a redraw; the thumb indexes stay unchanged.
        this.thumbLeftCoor = thumbLeftCoor;
        
        this.postInvalidate();
    }

    public void setMinRangeIndex(int minRangeIndex) {
        this.minRangeIndex = minRangeIndex;
    }
    
    public void setThumbMaxIndex(int thumbMaxIndex) {
        // Setting a maximum index resets both the window and the selection to the full
        // 0..thumbMaxIndex range.
        this.thumbMaxIndex = thumbMaxIndex;
        this.thumbLowerIndex = 0;
        this.thumbUpperIndex = thumbMaxIndex;
        
        // The window must be set before setThumbIndexes, which clamps the indexes against it.
        this.setThumbIndexes(0, thumbMaxIndex);
        this.updateThumbs();
        this.postInvalidate();
    }
    
    public void setThumbRightCoor(float thumbRightCoor) {
        this.thumbRightCoor = thumbRightCoor;
        
        this.postInvalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.indexChangedListener = listener;
    }

    public int getMinRangeIndex() {
        return minRangeIndex;
    }
    
    public int getThumbLeftIndex() {
        return thumbLeftIndex;
    }

    public int getThumbLowerIndex() {
        return thumbLowerIndex;
    }

    public int getThumbMaxIndex() {
        return thumbMaxIndex;
    }

    public int getThumbRightIndex() {
        return thumbRightIndex;
    }

    public int getThumbUpperIndex() {
        return thumbUpperIndex;
    }
}
