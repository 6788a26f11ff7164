/*
 * Draws a line below every recycler row except the last. It reserves that gap through item
 * offsets, then draws in the gap and follows each child's translation and alpha, so the lines move
 * and fade with animated rows.
 */
package org.ixraro.jstock.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();
    /**
     * The colour's own alpha, kept so that per-child fading scales from it rather than from the
     * last value set.
     */
    public final int paintAlpha;

    public HorizontalDividerDecoration(int color, float strokeWidth) {
        super();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paintAlpha = paint.getAlpha();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // With 5 items, positions 0 to 3 get a bottom gap and position 4 gets none.
        if (position < state.getItemCount() - 1) {
            // The cast truncates, so a stroke width of 1.5 reserves 1 px.
            outRect.set(0, 0, 0, (int) paint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerOffset = (int) (paint.getStrokeWidth() / 2);
        final Paint paint = this.paint;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (position < state.getItemCount() - 1) {
                // Fade the divider together with its item.
                paint.setAlpha((int)(child.getAlpha() * paintAlpha));
                // Translation is added so that the line tracks a row that is being dragged or
                // animated.
                float y = child.getBottom() + dividerOffset + child.getTranslationY();
                float xStart = child.getLeft() + child.getTranslationX();
                float xStop = child.getRight() + child.getTranslationX();
                c.drawLine(xStart, y, xStop, y, paint);
            }
        }
    }
}
