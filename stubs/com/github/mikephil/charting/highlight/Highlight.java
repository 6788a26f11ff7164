package com.github.mikephil.charting.highlight;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.mX = x;
        this.mY = y;
        this.mDataSetIndex = dataSetIndex;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataSetIndex() { return mDataSetIndex; }
}
