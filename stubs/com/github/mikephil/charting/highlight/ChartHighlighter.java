package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> implements IHighlighter {
    protected T mChart;

    public ChartHighlighter(T chart) {
        this.mChart = chart;
    }

    /** The entry nearest on x to the touched pixel, over all data sets; null without data. */
    @Override
    public Highlight getHighlight(float x, float y) {
        final BarLineScatterCandleBubbleData data = mChart.getData();
        if (data == null) {
            return null;
        }
        final float xVal = mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(x, y)[0];
        Highlight closest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            final IDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                final Entry e = set.getEntryForIndex(j);
                final float d = Math.abs(e.getX() - xVal);
                if (d < distance) {
                    distance = d;
                    closest = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return closest;
    }
}
