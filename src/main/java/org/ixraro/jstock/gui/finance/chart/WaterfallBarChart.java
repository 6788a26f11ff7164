/*
 * A BarChart whose init replaces the default renderer with ColoredBarRenderer and sets a plain
 * ChartHighlighter. It also adds half a unit of space at both ends of the x axis, so the first and
 * last bars have room.
 */
package org.ixraro.jstock.gui.finance.chart;

import com.github.mikephil.charting.highlight.ChartHighlighter;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import chart.render.ColoredBarRenderer;

public class WaterfallBarChart extends BarChart {
    public WaterfallBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void init() {
        // Must run first: super.init builds the animator and the default renderer that the next
        // line replaces.
        super.init();

        this.mRenderer = new ColoredBarRenderer(this, this.mAnimator, this.mViewPortHandler);
        setHighlighter(new ChartHighlighter<BarChart>(this));

        this.getXAxis().setSpaceMin(0.5f);
        this.getXAxis().setSpaceMax(0.5f);
    }
}
