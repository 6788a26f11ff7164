/*
 * Draws pie data as a plain View. calculateOffsets fits a square box centred in the content area.
 * onDraw sweeps one slice per entry from 270 degrees, scaled by the animation phase, so entries 1
 * and 3 get 90 and 270 degrees, and then paints the hole over the centre.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers. The charts are plain Views that draw
 * their data simply.
 */
public class PieChart extends Chart<PieData> {
    // Set up in init, which the Chart constructor calls before this class's field initializers run.
    private RectF mCircleBox;
    private boolean mDrawHole;
    private boolean mUsePercentValues;
    private boolean mRotateEnabled;
    private float mHoleRadiusPercent;
    private Paint mSlicePaint;
    private Paint mEntryLabelsPaint;
    private Paint mHolePaint;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mCircleBox = new RectF();
        mDrawHole = true;
        mRotateEnabled = true;
        mHoleRadiusPercent = 50f;
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mHolePaint.setColor(Color.WHITE);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            calculateOffsets();
        }
    }

    @Override
    protected void calculateOffsets() {
        final float left = getExtraLeftOffset();
        final float top = getExtraTopOffset();
        final float right = getExtraRightOffset();
        final float bottom = getExtraBottomOffset();
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        final float diameter = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight());
        final float cx = mViewPortHandler.getContentRect().centerX();
        final float cy = mViewPortHandler.getContentRect().centerY();
        mCircleBox.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
    }

    /** One slice per entry, its angle the entry's share of the total; labels in the slices. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        calculateOffsets();
        final IPieDataSet set = mData.getDataSet();
        final float sum = mData.getYValueSum();
        if (sum <= 0f) {
            return;
        }
        float angle = 270f;
        final float phase = mAnimator.getPhaseY();
        final float radius = mCircleBox.width() / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            final PieEntry e = set.getEntryForIndex(i);
            final float sweep = e.getY() / sum * 360f * phase;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle, sweep, true, mSlicePaint);
            final double mid = Math.toRadians(angle + sweep / 2f);
            final float labelRadius = radius * (mDrawHole ? 0.75f : 0.6f);
            final float x = (float) (mCircleBox.centerX() + labelRadius * Math.cos(mid));
            final float y = (float) (mCircleBox.centerY() + labelRadius * Math.sin(mid));
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y, mEntryLabelsPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            canvas.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(), radius * mHoleRadiusPercent / 100f, mHolePaint);
        }
    }

    /**
     * The percent flag is only stored and returned here, while the library uses it to show slice
     * values as percentages of the total.
     */
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public void setHoleColor(int color) { mHolePaint.setColor(color); }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
    public boolean isRotationEnabled() { return mRotateEnabled; }
    public void setEntryLabelColor(int color) { mEntryLabelsPaint.setColor(color); }
    public void setEntryLabelTypeface(Typeface tf) { mEntryLabelsPaint.setTypeface(tf); }
    public void setEntryLabelTextSize(float size) { mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(size)); }
}
