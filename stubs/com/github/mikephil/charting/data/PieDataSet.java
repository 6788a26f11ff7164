package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private float mSliceSpace = 0f;
    private float mShift = 18f;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private int mValueLineColor = 0xff000000;
    private float mValueLineWidth = 1.0f;
    private float mValueLinePart1OffsetPercentage = 75.f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private boolean mValueLineVariableLength = true;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between slices in dp, at most 20. */
    public void setSliceSpace(float spaceDp) {
        mSliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, spaceDp)));
    }

    @Override public float getSliceSpace() { return mSliceSpace; }
    public void setSelectionShift(float shift) { mShift = Utils.convertDpToPixel(shift); }
    @Override public float getSelectionShift() { return mShift; }
    public void setXValuePosition(ValuePosition p) { mXValuePosition = p; }
    public ValuePosition getXValuePosition() { return mXValuePosition; }
    public void setYValuePosition(ValuePosition p) { mYValuePosition = p; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
    public void setValueLineColor(int color) { mValueLineColor = color; }
    public int getValueLineColor() { return mValueLineColor; }
    public void setValueLineWidth(float width) { mValueLineWidth = width; }
    public float getValueLineWidth() { return mValueLineWidth; }
    /**
     * These value-line settings, and the variable-length flag below, are only stored here: this
     * stub has no getters for them, while the library exposes each through IPieDataSet for its
     * renderer.
     */
    public void setValueLinePart1OffsetPercentage(float p) { mValueLinePart1OffsetPercentage = p; }
    public void setValueLinePart1Length(float l) { mValueLinePart1Length = l; }
    public void setValueLinePart2Length(float l) { mValueLinePart2Length = l; }
    public void setValueLineVariableLength(boolean v) { mValueLineVariableLength = v; }
}
