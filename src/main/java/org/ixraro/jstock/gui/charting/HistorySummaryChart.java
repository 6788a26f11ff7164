package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.util.TypedValue;

import java.util.List;
import java.util.TimeZone;

import app.portfolio.PriceBar;
import chart.ChartRenderer;
import chart.IndicatorSeries;
import chart.SeriesManager;
import chart.SeriesStyle;
import chart.TimeChart;
import org.ixraro.jstock.engine.TimeRange;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

/**
 * The small price line of the stock detail summary: one series, drawn in the theme's green or red
 * summary line colour. The caller fills series and may fix the axis ranges through renderer.
 */
public class HistorySummaryChart extends TimeChart {

    public enum LineColor {
        Green,
        Red
    }

    public List<PriceBar> quotes = null;
    public TimeRange timeRange = null;
    public final IndicatorSeries series = new IndicatorSeries("");
    public final ChartRenderer renderer;

    public HistorySummaryChart(Context context, LineColor lineColor, TimeZone timeZone) {
        super(new SeriesManager(), new ChartRenderer());
        this.renderer = this.axis;

        final TypedValue v = new TypedValue();
        context.getTheme().resolveAttribute(
            lineColor == LineColor.Green ? R.attr.greenHistorySummaryChartLineColor : R.attr.redHistorySummaryChartLineColor,
            v, true);

        final SeriesStyle style = new SeriesStyle();
        style.lineWidth = GuiUtils.dpToPxExact(2);
        style.color = v.data;
        renderer.addStyle(style);
        renderer.labelsTextSize = GuiUtils.spToPx(10);
        seriesManager.add(series);

        // A null time zone keeps the default one.
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
    }
}
