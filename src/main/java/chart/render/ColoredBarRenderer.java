/*
 * Draws value labels for bar charts built from ColoredBarBuffer. initBuffers creates one such
 * buffer per data set, and the inherited drawing code fills them. drawValues then reads back each
 * bar's four coordinates and places a label at the centre of the bar's top or bottom edge. The
 * label shows the entry's ColoredBarData value, negated for DECREASE bars.
 */
package chart.render;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

import com.github.mikephil.charting.data.BarData;

public final class ColoredBarRenderer extends BarChartRenderer {

    public ColoredBarRenderer(BarDataProvider chart, ChartAnimator animator,
                              ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override public void drawValues(Canvas canvas) {
        BarDataProvider chart = mChart;
        if (!isDrawingValuesAllowed(chart)) {
            return;
        }

        List<IBarDataSet> dataSets = chart.getBarData().getDataSets();

        float valueAlignment = Utils.convertDpToPixel(4.5f);

        boolean bInverted = chart.isDrawValueAboveBarEnabled();

        for (int i = 0; i < chart.getBarData().getDataSetCount(); i++) {
            IBarDataSet dataSet = dataSets.get(i);

            if(shouldDrawValues(dataSet)){
                applyValueTextStyle(dataSet);
                float textHeight = Utils.calcTextHeight(mValuePaint, "8");
                // When values above the bar are off, a non-negative label sits a text height plus
                // the 4.5dp margin below the top edge, and a negative one sits the margin above
                // the bottom edge. When they are on, these offsets swap.
                float y = !bInverted ? textHeight + valueAlignment : -valueAlignment;
                float negY = !bInverted ? -valueAlignment : textHeight + valueAlignment;
                // The cast depends on initBuffers having filled mBarBuffers with ColoredBarBuffer
                // instances.
                ColoredBarBuffer buffer = (ColoredBarBuffer) mBarBuffers[i];

                // Each bar occupies four values (left, top, right, bottom) in the buffer
                for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX(); j += 4) {
                    // The loop bound follows phaseX: a 40-float buffer (10 bars) at phase 0.5
                    // stops before j reaches 20, so it covers bars 0 to 4. x is the midpoint of
                    // the left and right coordinates.
                    float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2.0f;
                    // Stops at the first bar whose centre lies past the viewport's right edge, so
                    // the bars after it are not checked.
                    if (!mViewPortHandler.isInBoundsRight(x)) {
                        break;
                    }

                    // A top coordinate outside the vertical bounds, or a centre left of the
                    // viewport, skips only that bar.
                    if (!mViewPortHandler.isInBoundsY(buffer.buffer[j + 1]) || !mViewPortHandler.isInBoundsLeft(x)) {
                        continue;
                    }

                    // The bar number j/4 is used as the entry index, so bar order in the buffer
                    // must match entry order.
                    int idx = j / 4;
                    BarEntry e = dataSet.getEntryForIndex(idx);
                    var data = (ColoredBarData) e.getData();

                    float val = data.value;
                    // The negation also picks the anchor: a value of 3 on a DECREASE bar becomes
                    // -3 and is drawn at the bottom coordinate plus negY.
                    if (data.direction == ColoredBarData.Direction.DECREASE) {
                        val *= -1.0f;
                    }

                    if (dataSet.isDrawValuesEnabled()) {
                        drawValue(canvas, dataSet.getValueFormatter(), val, e, i, x, val >= 0f ? (buffer.buffer[j + 1] + y) : (buffer.buffer[j + 3] + negY), dataSet.getValueTextColor(idx));
                    }
                }
            }
        }
    }

    @Override public void initBuffers() {
        BarData barData = mChart.getBarData();
        mBarBuffers = new ColoredBarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            barData.getDataSetCount();
            // Each entry needs four floats (left, top, right, bottom), so capacity is the entry
            // count times four. The false flag means the buffer holds no stacked bars.
            mBarBuffers[i]
            	= new ColoredBarBuffer(false, set.getEntryCount() * 4);
        }
    }
}
