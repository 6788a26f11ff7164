package com.github.mikephil.charting.utils;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** Maps the value rectangle xChartMin..+deltaX, yChartMin..+deltaY onto the content rect. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** Turns (x, y) value pairs into pixels in place; higher values get smaller y. */
    public void pointValuesToPixel(float[] pts) {
        final float left = mViewPortHandler.contentLeft();
        final float bottom = mViewPortHandler.contentBottom();
        final float width = mViewPortHandler.contentWidth();
        final float height = mViewPortHandler.contentHeight();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - mXMin) / mXRange * width;
            pts[i + 1] = bottom - (pts[i + 1] - mYMin) / mYRange * height;
        }
    }

    /** The value at a pixel position: the inverse of pointValuesToPixel. */
    public float[] pixelsToValue(float x, float y) {
        final float width = mViewPortHandler.contentWidth();
        final float height = mViewPortHandler.contentHeight();
        final float vx = width == 0f ? mXMin : mXMin + (x - mViewPortHandler.contentLeft()) / width * mXRange;
        final float vy = height == 0f ? mYMin : mYMin + (mViewPortHandler.contentBottom() - y) / height * mYRange;
        return new float[] { vx, vy };
    }
}
