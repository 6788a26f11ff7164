package org.ixraro.jstock.gui.finance.chart;

import chart.highlight.ChartHighlighter;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import chart.render.ColoredBarRenderer;

public class WaterfallBarChart extends BarChart {
    public WaterfallBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base setup runs first. The renderer and highlighter set here replace whatever it installed.
     */
    @Override
    public final void k() {
        super.k();

        this.J = new ColoredBarRenderer(this, this.M, this.L);
        setHighlighter(new ChartHighlighter(this));

        this.getXAxis().y = 0.5f;
        this.getXAxis().z = 0.5f;
    }
}
