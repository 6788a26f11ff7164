package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class BarBuffer extends AbstractBuffer<IBarDataSet> {
    protected int mDataSetIndex = 0;
    protected int mDataSetCount = 1;
    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;
    /** Width of one bar in x values. */
    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.mDataSetCount = dataSetCount;
        this.mContainsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) { this.mBarWidth = barWidth; }
    public void setDataSet(int index) { this.mDataSetIndex = index; }
    public void setInverted(boolean inverted) { this.mInverted = inverted; }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /** One bar from 0 to y per entry, centred on its x. */
    @Override
    public void feed(IBarDataSet data) {
        // mContainsStacks is never read, so a stacked entry becomes one bar from 0 to its y, where
        // the library's feed adds one rectangle per stack value.
        final float size = data.getEntryCount() * phaseX;
        final float barWidthHalf = mBarWidth / 2f;
        for (int i = 0; i < size; i++) {
            final BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            final float x = e.getX();
            final float y = e.getY();
            final float left = x - barWidthHalf;
            final float right = x + barWidthHalf;
            float bottom;
            float top;
            if (mInverted) {
                bottom = y >= 0 ? y : 0;
                top = y <= 0 ? y : 0;
            } else {
                top = y >= 0 ? y : 0;
                bottom = y <= 0 ? y : 0;
            }
            if (top > 0) {
                top *= phaseY;
            } else {
                bottom *= phaseY;
            }
            addBar(left, top, right, bottom);
        }
        reset();
    }
}
