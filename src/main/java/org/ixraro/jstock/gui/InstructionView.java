/*
 * A LinearLayout that inflates the instruction layout, fades itself in once after its first
 * layout, and draws an animated arrowed line. The line runs from the bottom-right corner of the
 * primary text view to the centre of the search menu item. startDragAnimation builds the path
 * lazily from two cached positions, then starts an ObjectAnimator on the "drag" property. That
 * animator calls setDrag on each frame to update both dash effects and the shared alpha. onDraw
 * strokes the same path twice, once as a solid trimmed line and once with arrow stamps.
 */
package org.ixraro.jstock.gui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class InstructionView extends LinearLayout {
    /**
     * At 1.0 the drawing has alpha 0. At 0.9 or below the alpha is 255, because (1 - 0.9) * 10
     * reaches the cap of 1.
     */
    public float dragProgress = 1.0f;
    /**
     * -1 means not yet measured; only positive results are cached.
     */
    public int cachedMenuSearchX = -1;
    public Point cachedPrimaryBottomRight = null;
    public final float minDashLength = GuiUtils.dpToPxExact(16.0f);
    public final float arrowHeight = GuiUtils.dpToPxExact(18.0f);
    public final float strokeWidth = GuiUtils.dpToPxExact(2.5f);

    public PathSegment pathData;
    public Paint dashPaint;
    public ObjectAnimator dragAnimator = null;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int primaryColor;
    public final static int DEFAULT_FLAG = 0;

    @SuppressLint("NewApi")
    public InstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        {
            final TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.instructionViewPrimaryColor, typedValue, true);
            primaryColor = typedValue.data;
        }

        final View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.instruction_view, this, true);
        GuiUtils.setTypefaceRecursive(root, GuiUtils.robotoLight);

        // LinearLayout skips its own onDraw by default, so this flag is needed for the path to be
        // drawn.
        setWillNotDraw(false);

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the fade-in starts
                        // only once.
                        InstructionView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        final int visibility = DEFAULT_FLAG;
                        {

                            final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(1000);
                            // setFillAfter keeps the view at full opacity after the fade ends.
                            animation.setFillAfter(true);

                            animation.setAnimationListener(new InstructionViewAnimationListener(InstructionView.this));

                            startAnimation(animation);
                        }
                    }
                }
        );
    }

    private int getMenuSearchX() {
        if (cachedMenuSearchX > 0) {
            return cachedMenuSearchX;
        }

        final Activity activity = (Activity)getContext();

        final View menuSearch = activity.findViewById(R.id.menu_search);
        if (menuSearch == null) {
            // Returns -1 without caching when the item is absent, so a later call tries again.
            return cachedMenuSearchX;
        }
        int location[] = new int[2];
        menuSearch.getLocationInWindow(location);
        // Centre of the search item in window coordinates: at x 900 with width 96 this gives 948.
        int XLocation = location[0];

        final int menuWidth = menuSearch.getWidth();
        final int menuSearchX = (XLocation + (menuWidth / 2));
        cachedMenuSearchX = menuSearchX;

        return menuSearchX;
    }

    private Point getPrimaryTextViewBottomRight() {
        if (cachedPrimaryBottomRight != null) {
            return cachedPrimaryBottomRight;
        }

        final Activity activity = (Activity)getContext();
        final View primaryTextView = activity.findViewById(R.id.primary_text_view);
        if (primaryTextView == null) {
            return cachedPrimaryBottomRight;
        }

        int[] rootOffset = new int[2];
        int[] primaryTextViewOffset = new int[2];

        this.getLocationInWindow(rootOffset);
        primaryTextView.getLocationInWindow(primaryTextViewOffset);

        final int xx = primaryTextViewOffset[0] + primaryTextView.getWidth();
        // x stays in window coordinates, while y is made relative to this view's top. A text view
        // at (40, 300) sized 200x50, in a view whose top is at 100, gives (240, 250).
        final int yy = primaryTextViewOffset[1] + primaryTextView.getHeight() - rootOffset[1];

        final Point point = new Point(xx, yy);

        cachedPrimaryBottomRight = point;

        return point;
    }

    // Invoked by the "drag" ObjectAnimator.
    public void setDrag(float progress) {
        this.dragProgress = progress;

        {
            float phaseLength = pathData.length;
            // Dash and gap both equal the path length L, and the phase is max(L * progress,
            // minDashLength), so about L minus the phase stays visible. With L = 400 and progress
            // 0.5, the first 200 px are drawn; at 1.0 nothing is.
            pathData.paint.setPathEffect(new DashPathEffect(new float[]{phaseLength, phaseLength}, Math.max(phaseLength * dragProgress, minDashLength)));
        }

        {
            final Paint paint = dashPaint;
            final float phaseLength = pathData.length;
            final float progressLength = phaseLength * dragProgress;
            final float dashLength = minDashLength;

            final Path arrowPath = new Path();
            {
                // A triangle with its tip minDashLength ahead and a base arrowHeight tall at x -2.
                arrowPath.moveTo(-2.0f, -arrowHeight / 2.0f);
                arrowPath.lineTo(dashLength, 0.0f);
                arrowPath.lineTo(-2.0f, arrowHeight / 2.0f);
                arrowPath.close();
            }

            // One arrow is stamped per path length, using the same phase as the line; ROTATE turns
            // it to follow the path direction.
            paint.setPathEffect(new PathDashPathEffect(arrowPath, phaseLength, Math.max(progressLength, dashLength), PathDashPathEffect.Style.ROTATE));
        }

        final int alpha = (int)(Math.min((1.0f - dragProgress) * 10.0f, 1.0f) * 255);
        pathData.paint.setAlpha(alpha);
        dashPaint.setAlpha(alpha);

        invalidate();
    }

    public final synchronized void startDragAnimation(boolean animate) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(primaryColor);

        final Paint paint = new Paint(strokePaint);
        paint.setStrokeWidth(paint.getStrokeWidth());

        if (pathData == null) {
            final Path path;

            {
                final Point src = getPrimaryTextViewBottomRight();
                final int dst = getMenuSearchX();

                // The path is built only when both positions are known. Otherwise the method
                // returns without animating, and since pathData is still null a later call
                // retries.
                if (src != null && dst > 0) {
                    path = new Path();
                    // The start point sits three quarters of the way from src.x toward dst,
                    // rounded: src.x 240 and dst 948 give 531, so startx is 771. It is clamped to
                    // src.x when dst lies to its left.
                    final int midx = (int) (.5 + (dst - src.x) * 3.0 / 4.0);
                    int startx = midx + src.x;
                    if (startx < src.x) {
                        startx = src.x;
                    }

                    final View relativeLayout = findViewById(R.id.relative_layout);
                    int padding = relativeLayout.getPaddingTop();

                    path.moveTo(startx, src.y);
                    path.lineTo(dst, src.y);
                    // The path runs right along src.y, then up to the relative layout's top
                    // padding.
                    path.lineTo(dst, padding);
                } else {
                    path = null;
                }
            }
            if (path == null) return;
            pathData = new PathSegment(path, paint);
        }

        if (dashPaint == null) {
            dashPaint = new Paint(paint);
        }

        // Listeners are removed before cancel, so the old animator's listeners are not called when
        // it is cancelled.
        if (dragAnimator != null) {
            dragAnimator.removeAllListeners();
            dragAnimator.cancel();
        }

        // With animate, progress runs from its current value to 0, revealing the line. Otherwise
        // it runs to 1, which hides it.
        if (animate) {
            dragAnimator = ObjectAnimator.ofFloat(this, "drag", dragProgress, 0.0f);
        } else {
            dragAnimator = ObjectAnimator.ofFloat(this, "drag", dragProgress, 1.0f);
        }

        dragAnimator.setDuration(1500);
        dragAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // pathData and dashPaint are set together in startDragAnimation, so drawing starts once
        // that call has built a path.
        if (pathData == null && dashPaint == null) {
            return;
        }

        canvas.save();
        canvas.drawPath(pathData.path, pathData.paint);
        canvas.drawPath(pathData.path, dashPaint);
        canvas.restore();
    }
}
