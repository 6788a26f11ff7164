/*
 * Draws bar and line data in one plain View. init sets the draw order and a bar renderer.
 * notifyDataSetChanged rebuilds the bar buffers and the axis ranges. drawData walks the draw
 * order, drawing bars through the renderer and visible line sets through drawLines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers. The charts are plain Views that draw
 * their data simply.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> implements BarDataProvider {
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private boolean mDrawValueAboveBar = true;
    protected boolean mHighlightFullBarEnabled = false;
    private boolean mDrawBarShadow = false;
    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawOrder = new DrawOrder[] {
            DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
        };
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mData.getBarData() != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        calculateOffsets();
    }

    /** With bars, the x range reaches half a bar beyond the first and last entries. */
    @Override
    protected void calcMinMax() {
        if (mData.getBarData() != null) {
            mXAxis.calculate(mData.getXMin() - mData.getBarData().getBarWidth() / 2f, mData.getXMax() + mData.getBarData().getBarWidth() / 2f);
        } else {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** Bars and lines in the draw order. */
    @Override
    protected void drawData(Canvas canvas) {
        // Only BAR and LINE entries draw anything here, and BUBBLE, CANDLE and SCATTER are
        // skipped, whereas the library renders those data types too.
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && mData.getBarData() != null) {
                mRenderer.drawData(canvas);
            } else if (order == DrawOrder.LINE && mData.getLineData() != null) {
                for (ILineDataSet set : mData.getLineData().getDataSets()) {
                    if (set.isVisible()) {
                        drawLines(canvas, set);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null && mData.getBarData() == null) {
            // Values are drawn only for bar data here.
            final BarChartRenderer renderer = (BarChartRenderer) mRenderer;
            mRenderer = null;
            super.onDraw(canvas);
            mRenderer = renderer;
            return;
        }
        super.onDraw(canvas);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) {
            return;
        }
        mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() { return mDrawOrder; }
    @Override public BarData getBarData() { return mData == null ? null : mData.getBarData(); }
    public LineData getLineData() { return mData == null ? null : mData.getLineData(); }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    @Override public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    @Override public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    @Override public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
}
