/*
 * A Y axis whose calculate pads the data range by percent space on each side. For example, data 0
 * to 50 with the default 10 percent each side gives an axis from -5 to 55.
 */
package com.github.mikephil.charting.components;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean mDrawTopYLabelEntry = true;
    protected boolean mInverted = false;
    protected boolean mDrawZeroLine = false;
    private int mZeroLineColor = 0xFF808080;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private final AxisDependency mAxisDependency;

    public YAxis() {
        super();
        this.mAxisDependency = AxisDependency.LEFT;
        this.mYOffset = 0f;
    }

    public YAxis(AxisDependency position) {
        super();
        this.mAxisDependency = position;
        this.mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }
    public YAxisLabelPosition getLabelPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }
    public boolean isDrawTopYLabelEntryEnabled() { return mDrawTopYLabelEntry; }
    public void setDrawTopYLabelEntry(boolean enabled) { mDrawTopYLabelEntry = enabled; }
    public void setInverted(boolean enabled) { mInverted = enabled; }
    public boolean isInverted() { return mInverted; }
    public void setSpaceTop(float percent) { mSpacePercentTop = percent; }
    public float getSpaceTop() { return mSpacePercentTop; }
    public void setSpaceBottom(float percent) { mSpacePercentBottom = percent; }
    public float getSpaceBottom() { return mSpacePercentBottom; }
    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }
    public void setZeroLineColor(int color) { mZeroLineColor = color; }
    public int getZeroLineColor() { return mZeroLineColor; }

    /** Like AxisBase.calculate, with the top and bottom space added as a share of the range. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        final float bottomSpace = range / 100f * mSpacePercentBottom;
        final float topSpace = range / 100f * mSpacePercentTop;
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - bottomSpace;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + topSpace;
        mAxisRange = Math.abs(mAxisMinimum - mAxisMaximum);
        computeAxisValues();
    }
}
