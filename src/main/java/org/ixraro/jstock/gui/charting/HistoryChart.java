/*
 * Draws a stock's price history as either a close-price line or OHLC candlesticks on top of the
 * chart library's TimeChart, with two floating boxes painted from cached bitmaps. The constructor
 * resolves every color from the activity theme, builds the paints and the crosshair ball, styles
 * the renderer and registers the line series. setData fills the line and candle series from one
 * PriceBar list, so positions in data, lineSeries and candleSeries match, and updateRange fits the
 * axes to an index window and stores highestHigh and lowestLow. During a draw, drawCrosshair
 * paints the crosshair, the high/low box and an info box for the touched bar; when it does not
 * run, drawChart paints the high/low box itself. recycleBitmaps releases the cached bitmaps.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

import chart.CandleSeries;
import chart.ChartEvent;
import chart.ChartRenderer;
import chart.ChartSeries;
import chart.IndicatorSeries;
import chart.OhlcValue;
import chart.SeriesManager;
import chart.SeriesStyle;
import chart.TimeChart;
import chart.TimeSeries;
import chart.TouchPoint;
import app.portfolio.PriceBar;

/**
 * Extends TimeChart by overriding time-tick placement, candle drawing, pan and zoom support, event
 * handling and the crosshair overlay, while the axis styling and series registration are done once
 * in the constructor.
 */
public class HistoryChart extends TimeChart {
    
    /**
     * Chooses candlesticks over the close line. Change it through setCandleChart so the series
     * manager holds the matching series; assigning the field directly changes how updateRange and
     * the crosshair behave but leaves the registered series as they were.
     */
    public boolean candleChart = false;
    /**
     * Bars last passed to setData. updateRange and drawCrosshair index it with the same positions
     * as the series, so it has to stay in step with them. It is null until setData runs, and
     * computeTimeTicks returns no ticks while it is null or empty.
     */
    public List<PriceBar> data = null;
    // The period a demo chart shows; the real chart takes its period from the options.
    public Period period = null;
    
    /**
     * Close prices keyed by bar time, created in the constructor and filled by setData.
     */
    public IndicatorSeries lineSeries = null;
    /**
     * OHLC values keyed by bar time. It also gives updateRange its x range and gives both boxes
     * the maxY used to place them, in line mode as well as candle mode.
     */
    public CandleSeries candleSeries = null;
    
    /**
     * Used to ask CountryUtils whether the rising and falling colors are swapped for this market,
     * both for candle bodies and for the info box.
     */
    public final Country country;

    /**
     * Margin around each box bitmap that holds the shadow; a box bitmap is the box size plus twice
     * this value in each direction.
     */
    public final int boxPadding = GuiUtils.dpToPx(2);
    /**
     * Radius of the crosshair ball, also used as the offset that centers the ball bitmap on the
     * touched point.
     */
    public final int ballRadius = GuiUtils.dpToPx(5);
    /**
     * drawSeries caps the candle half width using the smaller of these two pixel values.
     */
    public final int candleWidthLimit = GuiUtils.dpToPx(12);
    public final int candleWidthCap = GuiUtils.dpToPx(12);

    /**
     * Theme colors, each taken from the data of the matching attribute in the constructor and
     * never changed afterwards.
     */
    public final int candleBorderColor;
    public final int candlePositiveColor;
    public final int candleNegativeColor;
    public final int candleNilColor;
    public final int ballColor;
    public final int ballShadowColor;
    public final int backgroundColor;
    public final int axisColor;
    public final int gridColor;
    public final int labelColor;
    public final int lineColor;
    public final int movingAverage1Color;
    public final int movingAverage2Color;
    
    /**
     * Colors of the two boxes and their text. The positive and negative pair is swapped for
     * countries with reversed colors when the close row color is chosen.
     */
    public final int infoBorderColor;
    public final int infoBackgroundColor;
    public final int infoShadowColor;
    public final int infoDateColor;
    public final int infoLabelColor;
    public final int infoValueColor;
    public final int infoPositiveColor;
    public final int infoNegativeColor;
    public final int infoNilColor;  
    public final int ma1InfoLabelColor;
    public final int ma1InfoValueColor;    
    public final int ma2InfoLabelColor;
    public final int ma2InfoValueColor;    
    public final int highLowTitleColor;
    public final int highestLabelColor;
    public final int highestValueColor;
    public final int lowestLabelColor;
    public final int lowestValueColor;
    
    /**
     * Localized row labels of the info box; the high and low labels are reused by the high/low
     * box.
     */
    public final String openLabel;
    public final String highLabel;
    public final String lowLabel;
    public final String closeLabel;
    public final String volumeLabel;
    
    /**
     * Extra series keyed by id. drawCrosshair looks up only ids 1 and 2 and shows their value at
     * the touched bar's time.
     */
    public final SparseArray<ChartSeries> seriesById = new SparseArray<ChartSeries>();
    /**
     * Styles per series id, created lazily by getOrCreateStyle; id 1 gets the first moving-average
     * color and every other id gets the second.
     */
    public final SparseArray<SeriesStyle> styleById = new SparseArray<SeriesStyle>();

    /**
     * SimpleDateFormat and DecimalFormat keep mutable state, so each thread gets its own instance
     * from these raw ThreadLocals, and callers cast the value they get back.
     */
    public final static ThreadLocal dateFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return new SimpleDateFormat("EEE, MMM d, yyyy");
        }
    };
    
    /**
     * Exactly two decimals; used for the moving-average rows.
     */
    public final static ThreadLocal priceFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return new DecimalFormat("0.00");
        }
    };

    /**
     * Two to three decimals, e.g. 12.5 gives 12.50 and 12.3456 gives 12.346; used for OHLC values
     * and for the highest and lowest prices.
     */
    public final static ThreadLocal preciseFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return new DecimalFormat("0.00#");
        }
    };    
    
    /**
     * Whole number with the locale's grouping separator, e.g. 1234567 gives 1,234,567; used for
     * volume.
     */
    public final static ThreadLocal volumeFormat = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return new DecimalFormat("#,###");
        }
    };

    /**
     * A fixed date formatted once, whose width sets a floor for the info box width so the box does
     * not change size as the displayed date changes length.
     */
    public final static String sampleDate;    
    
    static {
      // Runs when the class loads, on the formatter of the loading thread.
      final Calendar sample = Calendar.getInstance();
      sample.set(2010, Calendar.SEPTEMBER, 29);
      sampleDate = ((SimpleDateFormat)dateFormat.get()).format(sample.getTime());
    }
    
    /**
     * Set by drawCrosshair during a draw pass. drawChart clears it before the pass and draws the
     * high/low box itself when it is still false afterwards, so the box appears once per frame
     * either way.
     */
    public boolean overlayDrawn = false;
    /**
     * Highest positive high and lowest positive low in the window last given to updateRange. The
     * high/low box shows them and is skipped while both are zero or below, which is the case
     * before updateRange first runs.
     */
    public double highestHigh = 0;
    public double lowestLow = 0;
     
    /**
     * Label for the period chosen in the application options; the period field is not consulted
     * here.
     */
    public String currentPeriodLabel() {
        return periodLabel(JStockApplication.instance.options.getHistoryChartPeriod());
    }
    
    /**
     * Maps a period to its short label from the application resources. Years10 gets the "all"
     * label, and a period missing from the switch yields null.
     */
    public static String periodLabel(Period period) {
        final Context c = JStockApplication.instance;
        switch (period) {
            case Days7:  return c.getString(R.string.short_days_7);
            case Month1: return c.getString(R.string.short_month_1);
            case Months3: return c.getString(R.string.short_months_3);
            case Months6: return c.getString(R.string.short_months_6);
            case Year1: return c.getString(R.string.short_year_1);
            case Years5: return c.getString(R.string.short_years_5);
            case Years10: return c.getString(R.string.short_all);
        }
        return null;
    }
    
    /**
     * Paints set up once in the constructor. The draw methods later change the text alignment of
     * several of them and the colors of the change and overlay paints on each draw.
     */
    public final Paint crosshairPaint = new Paint();
    public final Paint labelPaint = new Paint();
    public final Paint infoDatePaint = new Paint();
    public final Paint infoLabelPaint = new Paint();
    public final Paint infoValuePaint = new Paint();
    public final Paint changeValuePaint = new Paint();
    public final Paint changeBoldPaint = new Paint();
    public final Paint overlayValuePaint = new Paint();
    public final Paint overlayLabelPaint = new Paint();
    public final Paint ma1LabelPaint = new Paint();
    public final Paint ma1ValuePaint = new Paint();  
    public final Paint ma2LabelPaint = new Paint();
    public final Paint ma2ValuePaint = new Paint();    
    
    /**
     * Widest info box content measured so far. It only grows, so the info box keeps its widest
     * size instead of shrinking between touches.
     */
    public int maxLabelWidth = Integer.MIN_VALUE;
    
    /**
     * Crosshair ball, drawn only in the constructor.
     */
    public Bitmap ballBitmap = null;
    /**
     * Cached backgrounds of the info box and the high/low box. They are redrawn only when their
     * computed size changes, and they are null until first needed or after recycleBitmaps.
     */
    public Bitmap infoBox = null;
    public Bitmap overlayBox = null;

    
    /**
     * Reads every theme color, builds the text paints and the ball bitmap, styles the renderer and
     * registers the default series. A null timezone keeps whatever time zone the superclass set.
     */
    @SuppressWarnings("deprecation")
    public HistoryChart(FragmentActivity ctx, Country country, TimeZone timezone) {
        super(new SeriesManager(), new ChartRenderer());
        this.country = country;
        
        final TypedValue v = new TypedValue();
        
        // Every lookup reuses the same TypedValue, so each color is copied out of v.data before
        // the next lookup overwrites it.
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartCandlestickBorderColor, v, true);
        candleBorderColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartCandlestickPositiveColor, v, true);
        candlePositiveColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartCandlestickNegativeColor, v, true);
        candleNegativeColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartCandlestickNilColor, v, true);
        candleNilColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartBallColor, v, true);
        ballColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartBallShadow, v, true);
        ballShadowColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartBackground, v, true);
        backgroundColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartAxisColor, v, true);
        axisColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartGridColor, v, true);
        gridColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartLabelColor, v, true);
        labelColor = v.data;
 
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartLineColor, v, true);
        lineColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage1LineColor, v, true);
        movingAverage1Color = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage2LineColor, v, true);
        movingAverage2Color = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationBackground, v, true);
        infoBackgroundColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationBorderColor, v, true);
        infoBorderColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationShadowColor, v, true);
        infoShadowColor = v.data;
                
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationDateColor, v, true);
        infoDateColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationLabelColor, v, true);
        infoLabelColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationValueColor, v, true);
        infoValueColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationPositiveColor, v, true);
        infoPositiveColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationNegativeColor, v, true);
        infoNegativeColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartInformationNilColor, v, true);
        infoNilColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage1InformationLabelColor, v, true);
        ma1InfoLabelColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage1InformationValueColor, v, true);
        ma1InfoValueColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage2InformationLabelColor, v, true);
        ma2InfoLabelColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartMovingAverage2InformationValueColor, v, true);
        ma2InfoValueColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartHighestLowestTitleColor, v, true);
        highLowTitleColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartHighestLabelColor, v, true);
        highestLabelColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartHighestValueColor, v, true);
        highestValueColor = v.data;
        
        ctx.getTheme().resolveAttribute(
            R.attr.historyChartLowestLabelColor, v, true);
        lowestLabelColor = v.data;

        ctx.getTheme().resolveAttribute(
            R.attr.historyChartLowestValueColor, v, true);
        lowestValueColor = v.data;

        openLabel = ctx.getString(R.string.history_chart_open);
        highLabel = ctx.getString(R.string.history_chart_high);
        lowLabel = ctx.getString(R.string.history_chart_low);
        closeLabel = ctx.getString(R.string.history_chart_close);
        volumeLabel = ctx.getString(R.string.history_chart_volume);

        GuiUtils.dpToPxExact(1);
        
        // Crosshair lines are one pixel wide and not anti-aliased, so they stay sharp.
        crosshairPaint.setAntiAlias(false);
        crosshairPaint.setStrokeWidth(1.0f);
        crosshairPaint.setColor(ballColor);

        // Label paint has no color of its own; drawCrosshair and drawHighLowBox use it only to
        // measure the width of a y-axis label.
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(GuiUtils.spToPx(12));

        infoDatePaint.setColor(infoDateColor);
        infoDatePaint.setAntiAlias(true);
        infoDatePaint.setTextSize(GuiUtils.spToPx(10));
        
        infoLabelPaint.setColor(infoLabelColor);
        infoLabelPaint.setAntiAlias(true);
        infoLabelPaint.setTextSize(GuiUtils.spToPx(12));

        infoValuePaint.setColor(infoValueColor);
        infoValuePaint.setAntiAlias(true);
        infoValuePaint.setTextSize(GuiUtils.spToPx(14));
        infoValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        changeValuePaint.setAntiAlias(true);
        changeValuePaint.setTextSize(GuiUtils.spToPx(12));

        changeBoldPaint.setAntiAlias(true);
        changeBoldPaint.setTextSize(GuiUtils.spToPx(14));
        changeBoldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        overlayLabelPaint.setAntiAlias(true);
        overlayLabelPaint.setTextSize(GuiUtils.spToPx(10));
        
        final Paint highLowPaint = new Paint();
        highLowPaint.setColor(highLowTitleColor);
        highLowPaint.setAntiAlias(true);
        highLowPaint.setTextSize(GuiUtils.spToPx(10));
        
        overlayValuePaint.setAntiAlias(true);
        overlayValuePaint.setTextSize(GuiUtils.spToPx(12));
        overlayValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        ma1LabelPaint.setColor(ma1InfoLabelColor);
        ma1LabelPaint.setAntiAlias(true);
        ma1LabelPaint.setTextSize(GuiUtils.spToPx(12));
        
        ma1ValuePaint.setColor(ma1InfoValueColor);
        ma1ValuePaint.setAntiAlias(true);
        ma1ValuePaint.setTextSize(GuiUtils.spToPx(14));
        ma1ValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        ma2LabelPaint.setColor(ma2InfoLabelColor);
        ma2LabelPaint.setAntiAlias(true);
        ma2LabelPaint.setTextSize(GuiUtils.spToPx(12));
        
        ma2ValuePaint.setColor(ma2InfoValueColor);
        ma2ValuePaint.setAntiAlias(true);
        ma2ValuePaint.setTextSize(GuiUtils.spToPx(14));
        ma2ValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        
        // Generate crosshair ball and shadow bitmap.
        final int ballShadowSize = GuiUtils.dpToPx(1);
        
        // Ball paint casts a shadow offset down and right by the shadow size, with the same blur
        // radius.
        final Paint ballPaint = new Paint();
        ballPaint.setAntiAlias(true);
        ballPaint.setColor(ballColor);
        
        ballPaint.setShadowLayer(
            ballShadowSize,
            ballShadowSize, ballShadowSize,
            ballShadowColor);
        
        // The bitmap side leaves room for the ball plus its shadow; e.g. if radius and shadow
        // convert to 5 and 1 pixels, the bitmap is 12 by 12.
        final int bitmapSize = (int)((ballShadowSize + ballRadius) * 2);
        
        final Bitmap ball = Bitmap.createBitmap(
            bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

        // Cleared to transparent so only the ball and its shadow show when drawn over the chart.
        ball.eraseColor(0);
        
        final Canvas ballCanvas = new Canvas(ball);
        // The ball is centered at (radius, radius), so drawing the bitmap at the touch point minus
        // the radius centers it there, and the shadow falls into the spare space to the lower
        // right.
        ballCanvas.drawCircle(ballRadius, ballRadius, ballRadius, ballPaint);

        ballBitmap = ball;

        // General chart stylings.
        final ChartRenderer a = this.axis;
        
        // The background fills both the plot and its margins.
        a.backgroundColor = backgroundColor;
        a.marginsColor = backgroundColor;
        a.applyBackgroundColor = true;
        a.axesColor = axisColor;
        a.gridColor = gridColor;
        a.xLabelsColor = labelColor;
        a.yLabelsColors[0] = labelColor;
        a.showLegend = false;

        final int highTopPadding = GuiUtils.dpToPx(8);
        final int highBottomPadding = GuiUtils.dpToPx(12);
        final int highNoPadding = GuiUtils.dpToPx(0);
        final int highVolumePadding = GuiUtils.dpToPx(12);
        a.margins = new int[] { highTopPadding, highBottomPadding,
                                highNoPadding, highVolumePadding };
        a.labelsTextSize = GuiUtils.spToPx(12);
        a.xLabelCount = 6;
        a.yLabelCount = 7;
        a.showGridX = true;
        a.showGridY = false;
        a.xLabelsAlign = Paint.Align.CENTER;
        a.yLabelsAligns[0] = Paint.Align.LEFT;
        a.zoomButtonsVisible = false;
        // Touch drags pan along x only; y panning and zooming are off, leaving the y range to
        // updateRange.
        a.touchMode = ChartRenderer.TouchMode.DRAG;
        a.panYEnabled = false;
        a.zoomYEnabled = false;
        a.barSpacing = 0.5;
        
        // Default line series style.
        final SeriesStyle s = new SeriesStyle();
        // Default style for the line series, with an exact two-dp stroke and the theme line color.
        s.lineWidth = GuiUtils.dpToPxExact(2);
        s.color = lineColor;
        
        a.addStyle(s);

        // Add the default series.
        lineSeries = new IndicatorSeries("");
        candleSeries = new CandleSeries();

        // candleChart is still false at this point, so the line series is registered;
        // setCandleChart switches to the candles later.
        if (candleChart) {
            this.seriesManager.add(candleSeries);
        } else {
            this.seriesManager.add(lineSeries);
        }
        
        // Without a timezone the superclass time zone stays, and computeTimeTicks then uses the
        // device default calendar zone.
        if (timezone != null) {
            this.timeZone = timezone;
        }
    }

    /**
     * Removes both series first so that only the chosen one stays registered and repeated calls do
     * not add duplicates.
     */
    public final void setCandleChart(boolean candleChart) {
        this.candleChart = candleChart;
        final SeriesManager manager = this.seriesManager;
        manager.remove(lineSeries);
        manager.remove(candleSeries);
      
        if (this.candleChart) {
            // The candle series is inserted at index 0 while holding the manager's lock, so it
            // sits first in the manager's item list, whereas the line series is appended through
            // add.
            synchronized (manager) {
                manager.items.add(0, candleSeries);
            }
        } else {
            manager.add(lineSeries);
        }
    }
        
    /**
     * Appends every bar to both series, keyed by bar time, so both hold one point per bar in list
     * order, and keeps the list in data. The series are not cleared here, and a null list throws
     * at the loop.
     */
    public final void setData(List<PriceBar> data) {
        this.data = data;

        for (PriceBar priceBar : data) {
            this.lineSeries.add(
                priceBar.time,
                priceBar.close);

            this.candleSeries.put(
                priceBar.time,
                new OhlcValue(
                    priceBar.open,
                    priceBar.high,
                    priceBar.low,
                    priceBar.close));
        }
    }

    /**
     * Fits the axes to bars fromPos through toPos inclusive. Reversed bounds are swapped, the x
     * range runs from the first to the last bar time, and the y range covers lows and highs in
     * candle mode or closes in line mode; highestHigh and lowestLow are refreshed on the way for
     * the high/low box.
     */
    public final void updateRange(int fromPos, int toPos) {
        if (toPos < fromPos) {
            int temp = fromPos;
            fromPos = toPos;
            toPos = temp;
        }

        int begin = Math.max(0, fromPos);
        // The window is clamped to the candle indexes, e.g. 5 to 500 over 300 bars becomes 5 to
        // 299.
        int end = Math.min(this.candleSeries.map.values.size() - 1, toPos);

        long min = (long)this.candleSeries.getX(begin);
        long max = (long)this.candleSeries.getX(end);
        double top = Double.MIN_VALUE;
        double bottom = Double.MAX_VALUE;

        // Start values chosen so the first positive high or low replaces them.
        highestHigh = 0;
        lowestLow = Double.MAX_VALUE;
        
        if (candleChart) {
            for (int i = begin; i <= end; ++i) {
                final double low = this.candleSeries.getLow(i);
                final double high = this.candleSeries.getHigh(i);
                                
                if (bottom > low) {
                    bottom = low;
                }
                
                if (top < high) {
                    top = high;
                }
                
                PriceBar priceBar = this.data.get(i);
                
                // Only positive prices count, so a zero low never becomes the lowest low and a
                // zero high never becomes the highest.
                if (lowestLow > priceBar.low && priceBar.low > 0) {
                    lowestLow = priceBar.low;
                }
                
                if (highestHigh < priceBar.high && priceBar.high > 0) {
                    highestHigh = priceBar.high;
                }
            }
        } else {
            for (int i = begin; i <= end; ++i) {
                // In line mode both bounds come from the close, so the y range spans closes only,
                // while highestHigh and lowestLow still come from the bar highs and lows.
                final double low = this.lineSeries.getY(i);
                final double high = this.lineSeries.getY(i);

                if (bottom > low) {
                    bottom = low;
                }

                if (top < high) {
                    top = high;
                }
                
                PriceBar priceBar = this.data.get(i);
                
                if (lowestLow > priceBar.low && priceBar.low > 0) {
                    lowestLow = priceBar.low;
                }
                
                if (highestHigh < priceBar.high && priceBar.high > 0) {
                    highestHigh = priceBar.high;
                }
            }
        }

        // With no positive high, highestHigh stays 0 and lowestLow is pulled down to 0 as well,
        // e.g. from MAX_VALUE when no bar had positive prices, so both values are zero and the
        // high/low box stays hidden.
        if (highestHigh < lowestLow) lowestLow = highestHigh;
        
        // x bounds are bar times in milliseconds; every bound is set on scale 0.
        this.axis.setXAxisMin(min, 0);
        this.axis.setXAxisMax(max, 0);
        this.axis.setYAxisMin(bottom, 0);
        this.axis.setYAxisMax(top, 0);
    }

    /**
     * Chooses a calendar unit from the visible span, aligns a calendar to the start of that unit
     * containing lower in the chart's time zone, then steps forward by amount units and collects
     * each step below upper. It also sets timeLabelFormat to match the unit, e.g. a 365-day span
     * with tickCount 6 picks months with amount round(365 / 30 / 6) = 2, giving a tick every two
     * months.
     */
    @Override
    public final ArrayList<Double> computeTimeTicks(
            double lower,
            double upper,
            int tickCount) {
        ArrayList<Double> ticks = new ArrayList<Double>();
        
        if (this.data == null || this.data.isEmpty()) {
            return ticks;
        }

        final double windowSize = upper - lower;
        final double preferredCount = (double)tickCount;
        final double oneDay = 24.0 * 60 * 60 * 1000;
        
        int period;
        double periodSize;
        int amount;
        
        final Calendar workingCal = Calendar.getInstance();
        final Calendar endCal = Calendar.getInstance();

        if (this.timeZone != null) {
            workingCal.setTimeZone(this.timeZone);
            endCal.setTimeZone(this.timeZone);
        }

        workingCal.setTimeInMillis(Math.round(lower));

        // Spans over 1440 days use years of about 360 days, spans over 120 days use months of
        // about 30 days, and spans over 4 days use single days.
        if (windowSize > 1440 * oneDay) {
            period = Calendar.YEAR;
            periodSize = 360 * oneDay;
            amount = (int)Math.round(windowSize / periodSize / preferredCount);
            
            // Year ticks align to January 1 of the year that contains lower.
            endCal.set(workingCal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
            this.timeLabelFormat = "yyyy";
        } else if (windowSize > 120 * oneDay) {
            period = Calendar.MONTH;
            periodSize = 30 * oneDay;
            amount = (int)Math.round(windowSize / periodSize / preferredCount);
            
            endCal.set(
                workingCal.get(Calendar.YEAR),
                workingCal.get(Calendar.MONTH), 1, 0, 0, 0);
            this.timeLabelFormat = "MMM `yy";
        } else if (windowSize > 4 * oneDay) {
            period = Calendar.DAY_OF_MONTH;
            periodSize = oneDay;
            amount = (int)Math.round(windowSize / periodSize / preferredCount);
            
            endCal.set(
                workingCal.get(Calendar.YEAR),
                workingCal.get(Calendar.MONTH),
                workingCal.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
            this.timeLabelFormat = "dd. MMM";
        } else {
            // Spans of four days or less step one day at a time and keep the label format that was
            // set before.
            period = Calendar.DAY_OF_MONTH;
            amount = 1;
        }

        // The step is at least one unit. With tickCount 6 the smallest quotients are about 0.67
        // and round to 1, but a larger tickCount can round the quotient to 0, and a zero step
        // would never pass upper.
        amount = Math.max(1, amount);
        endCal.add(period, amount);

        // Roll forward.
        while (endCal.getTimeInMillis() < upper) {
            ticks.add((double)endCal.getTimeInMillis());
            endCal.add(period, amount);
        }

        return ticks;
    }

    /**
     * Series that are TimeSeries are drawn as candles: a one-pixel wick from high to low, then a
     * body between open and close colored by direction; other series go to the superclass. The
     * stroke, anti-alias and color of the shared paint are saved first and restored at the end so
     * the caller sees the paint unchanged.
     */
    @Override
    public final void drawSeries(
            Canvas canvas,
            Paint paint,
            ChartSeries series,
            int originX,
            int originY,
            double minX,
            double maxX,
            double minY,
            double xScale,
            double yScale,
            SeriesStyle style,
            float yAxisValue,
            int seriesIndex,
            int startIndex) {
        if (series instanceof TimeSeries) {
            final float strokeWidth = paint.getStrokeWidth();
            final boolean antiAlias = paint.isAntiAlias();
            final int color = paint.getColor();
            final SeriesStyle seriesStyle = (SeriesStyle) style;
            // Anti-aliasing off so the one-pixel wicks and borders stay crisp.
            paint.setAntiAlias(false);

            // Only entries between minX and maxX are drawn, and each value is cast to OhlcValue,
            // so a TimeSeries passed here must hold OhlcValue entries.
            final SortedMap range = ((TimeSeries) series).subRange(minX, maxX);

            // Width of one day in pixels, and the half width of a candle body.
            final double dayWidth = 24 * 60 * 60 * 1000 * xScale;
            // One pixel of space is kept on each side of a candle; e.g. a 10-pixel day gives a
            // half width of 4.
            double halfWidth = Math.max(dayWidth - 2.0, 0.0) / 2.0;
            // When the half width reaches the limit it is held one below the limit, and gap
            // becomes the day width minus the body, at least 4; e.g. limit 12 with a 40-pixel day
            // gives half width 11 and gap 40 - 22 = 18.
            int limit = Math.min(candleWidthLimit, candleWidthCap);
            double gap;
            if (halfWidth >= limit) {
                limit--;
                halfWidth = Math.max(limit, 0.0);
                gap = Math.max(dayWidth - halfWidth * 2.0, 4.0);
            } else {
                gap = 4.0;
            }

            // Widens the gap in steps of 4 while the half width exceeds four gaps, recomputing the
            // half width from the day width minus half the gap; e.g. a 72-pixel day with half
            // width 35 and gap 4 goes to gap 8 and half width 34, then gap 12 and half width 33,
            // and stops.
            while (halfWidth / gap > 4.0) {
                gap += 4.0;
                halfWidth = Math.max(dayWidth - gap / 2.0, 0.0) / 2.0;
            }

            for (Map.Entry entry : (Set<Map.Entry>) range.entrySet()) {
                final double x = (Double) entry.getKey();
                final OhlcValue value = (OhlcValue) entry.getValue();
                final double open = value.open;
                // Maps time and price to pixels: x grows right from originX, while y is subtracted
                // from originY because canvas y grows downward.
                final double centerX = (x - minX) * xScale + originX;
                final double base = originY;
                final double highY = base - (value.high - minY) * yScale;
                final double lowY = base - (value.low - minY) * yScale;

                paint.setStrokeWidth(1.0f);
                paint.setColor(candleBorderColor);
                final float cx = (float) centerX;
                canvas.drawLine(cx, (float) highY, cx, (float) lowY, paint);

                final Country country = this.country;
                final double close = value.close;

                // Rising bar: the body runs from the close at the top to the open at the bottom
                // and uses the positive color, or the negative color where the country reverses
                // colors.
                if (open < close) {
                    final double bodyLeft = centerX - halfWidth;
                    final double bodyTop = (float) (base - (close - minY) * yScale);
                    final double bodyRight = centerX + halfWidth;
                    final double bodyBottom = (float) (base - (open - minY) * yScale);

                    // A body too narrow for a one-pixel border on each side becomes a single
                    // vertical line in the fill color.
                    if (bodyLeft + 1.0 >= bodyRight - 1.0) {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candleNegativeColor : candlePositiveColor);
                        canvas.drawLine(cx, (float) bodyTop, cx, (float) bodyBottom, paint);
                    } else if (bodyTop + 1.0 >= bodyBottom - 1.0) {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candleNegativeColor : candlePositiveColor);
                        canvas.drawRect((float) bodyLeft, (float) bodyTop, (float) bodyRight, (float) bodyBottom, paint);
                    } else {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(candleBorderColor);
                        final float l = (float) bodyLeft;
                        final float t = (float) bodyTop;
                        final float r = (float) bodyRight;
                        final float b = (float) bodyBottom;
                        canvas.drawRect(l, t, r, b, paint);
                        paint.setStrokeWidth(0.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candleNegativeColor : candlePositiveColor);
                        canvas.drawRect(l + 1.0f, t + 1.0f, r - 1.0f, b - 1.0f, paint);
                    }
                } else if (close < open) {
                    final double bodyLeft = centerX - halfWidth;
                    final double bodyTop = (float) (base - (open - minY) * yScale);
                    final double bodyRight = centerX + halfWidth;
                    final double bodyBottom = (float) (base - (close - minY) * yScale);

                    if (bodyLeft + 1.0 >= bodyRight - 1.0) {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candlePositiveColor : candleNegativeColor);
                        canvas.drawLine(cx, (float) bodyTop, cx, (float) bodyBottom, paint);
                    } else if (bodyTop + 1.0 >= bodyBottom - 1.0) {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candlePositiveColor : candleNegativeColor);
                        canvas.drawRect((float) bodyLeft, (float) bodyTop, (float) bodyRight, (float) bodyBottom, paint);
                    } else {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(candleBorderColor);
                        final float l = (float) bodyLeft;
                        final float t = (float) bodyTop;
                        final float r = (float) bodyRight;
                        final float b = (float) bodyBottom;
                        canvas.drawRect(l, t, r, b, paint);
                        paint.setStrokeWidth(0.0f);
                        paint.setColor(CountryUtils.usesReversedColors(country) ? candlePositiveColor : candleNegativeColor);
                        canvas.drawRect(l + 1.0f, t + 1.0f, r - 1.0f, b - 1.0f, paint);
                    }
                } else {
                    // Open equals close: a flat line at that price in the nil color, shrinking to
                    // a single point when the body is too narrow.
                    final double bodyLeft = centerX - halfWidth;
                    final double bodyTop = (float) (base - (open - minY) * yScale);
                    final double bodyRight = centerX + halfWidth;

                    if (bodyLeft + 1.0 >= bodyRight - 1.0) {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(candleNilColor);
                        final float t = (float) bodyTop;
                        canvas.drawLine(cx, t, cx, t, paint);
                    } else {
                        paint.setStrokeWidth(1.0f);
                        paint.setColor(candleNilColor);
                        final float t = (float) bodyTop;
                        canvas.drawLine((float) bodyLeft, t, (float) bodyRight, t, paint);
                    }
                }
            }

            // Restores the paint so the superclass sees the state it passed in.
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(antiAlias);
            paint.setColor(color);
        } else {
            super.drawSeries(canvas, paint, series, originX, originY, minX, maxX, minY,
                xScale, yScale, style, yAxisValue, seriesIndex, startIndex);
        }
    }

    /**
     * Unregisters the series stored under id and removes its style from the renderer; for an
     * unknown id only the map removal happens. The style stays in styleById, so a later
     * getOrCreateStyle for the same id returns the same object.
     */
    public final void removeSeries(int id) {
        final ChartSeries series = this.seriesById.get(id);
        this.seriesById.remove(id);
        if (series != null) {
            this.seriesManager.remove(series);
            
            SeriesStyle s = this.getOrCreateStyle(id);
            this.axis.seriesStyles.remove(s);
        }
    }
    
    /**
     * Returns the single style for an id, created on first request with a one-pixel exact width
     * and the moving-average color for that id. It only stores the style in styleById and does not
     * add it to the renderer.
     */
    public final SeriesStyle getOrCreateStyle(int id) {
        SeriesStyle style = styleById.get(id);

        if (style == null) {
            style = new SeriesStyle();
            style.lineWidth = GuiUtils.dpToPxExact(1);
            style.color = (id == 1 ? movingAverage1Color : movingAverage2Color);
            styleById.put(id, style);
        }

        return style;
    }

    /**
     * Releases the three cached bitmaps and clears the fields. Both boxes are recreated on their
     * next draw, but the ball is made only in the constructor, so this belongs after the chart
     * stops drawing.
     */
    public final void recycleBitmaps() {
        final Bitmap ball = this.ballBitmap;
        final Bitmap info = this.infoBox;
        final Bitmap overlay = this.overlayBox;

        if (ball != null) {
            ball.recycle();
            this.ballBitmap = null;
        }

        if (info != null) {
            info.recycle();
            this.infoBox = null;
        }

        if (overlay != null) {
            overlay.recycle();
            this.overlayBox = null;
        }
    }
        
    @Override
    public final void handleEvent(ChartEvent event) {
        if (this.candleChart) {
            super.handleEvent(event);
        } else {
            super.handleEvent(event);
        }
    }

    /**
     * Candle mode turns off pan and zoom; line mode allows both.
     */
    @Override
    public final boolean supportsPan() {
        return !this.candleChart;
    }

    @Override
    public final boolean supportsZoom() {
        return !this.candleChart;
    }

    /**
     * Clears overlayDrawn before the superclass pass; if the crosshair did not draw during it, the
     * high/low box is drawn here. Float.MAX_VALUE is greater than any midpoint, so the box goes on
     * the left side.
     */
    @Override
    public final void drawChart(Canvas canvas, Paint paint) {
        overlayDrawn = false;
        super.drawChart(canvas, paint);
        
        if (!overlayDrawn) {
            drawHighLowBox(canvas, Float.MAX_VALUE);
        }
    }

    /**
     * Line height as the sum of absolute ascent, descent and leading; ascent is negative in
     * Android metrics, hence the absolute values, e.g. ascent -11, descent 3 and leading 0 give
     * 14.
     */
    public static float fontHeight(Paint.FontMetrics fm) {
        float height = 0;
        height += Math.abs(fm.leading);
        height += Math.abs(fm.descent);
        height += Math.abs(fm.ascent);
        return height;
    }

    /**
     * Draws the crosshair at (left, top), then the high/low box, then the info box for the bar at
     * touchPoint.pointIndex. An index outside data is reported as an analytics event and leaves
     * only the crosshair and the high/low box on screen.
     */
    @Override
    public final void drawCrosshair(
            Canvas canvas,
            TouchPoint touchPoint,
            final float left,
            final float top) {
        // Tells drawChart that the high/low box is drawn here during this pass.
        overlayDrawn = true;
        
        final int b = this.plotBounds.bottom;
        final int t = this.plotBounds.top;

        // Candles get a full-height vertical line and a full-width horizontal line; the line chart
        // gets a vertical line and the ball centered on the point.
        if (this.candleChart) {
            final int l = this.plotBounds.left;
            final int r = this.plotBounds.right;
            
            canvas.drawLine(left, t, left, b, this.crosshairPaint);
            canvas.drawLine(l, top, r, top, this.crosshairPaint);
        } else {
            canvas.drawLine(left, t, left, b, this.crosshairPaint);
            
            canvas.drawBitmap(
                this.ballBitmap,
                left - this.ballRadius,
                top - this.ballRadius,
                null);
        }
        
        // Drawn before the info box, which reads the high/low bitmap height to sit below it.
        drawHighLowBox(canvas, left);
        
        final int pointIndex = touchPoint.pointIndex;
        final int chartDataSize = this.data.size();
        
        if (pointIndex < 0 || pointIndex >= chartDataSize) {
            GuiUtils.logAnalyticsEvent("HistoryChartFatal", "drawOverlay", "pointIndex = " + pointIndex + ", chartDataSize = " + chartDataSize);

            return;
        }

        final PriceBar priceBar = this.data.get(pointIndex);

        int movementColor;
        final boolean reversed = CountryUtils.usesReversedColors(this.country);
        
        // Close above open uses the positive color, close below open the negative color, and equal
        // values the nil color, with positive and negative swapped for reversed countries.
        if (priceBar.close > priceBar.open) {
            movementColor = reversed ? infoNegativeColor : infoPositiveColor;
        } else if (priceBar.close < priceBar.open) {
            movementColor = reversed ? infoPositiveColor : infoNegativeColor;
        } else {
            movementColor = infoNilColor;
        }

        changeValuePaint.setColor(movementColor);
        changeBoldPaint.setColor(movementColor);

        // Formats with the calling thread's own formatters.
        final String date = ((SimpleDateFormat)dateFormat.get()).format(new Date(priceBar.time));

        final String[] valueStrings = new String[] {
            ((DecimalFormat)preciseFormat.get()).format(priceBar.open),
            ((DecimalFormat)preciseFormat.get()).format(priceBar.high),
            ((DecimalFormat)preciseFormat.get()).format(priceBar.low),
            ((DecimalFormat)preciseFormat.get()).format(priceBar.close),
            ((DecimalFormat)volumeFormat.get()).format(priceBar.volume)
        };

        final String[] labelStrings = new String[] {
            this.openLabel, this.highLabel, this.lowLabel,
            this.closeLabel, this.volumeLabel
        };

        // The close row uses the change paints so it shows the movement color; the other rows use
        // the neutral info paints.
        final Paint[] labelPaints = new Paint[] {
            this.infoLabelPaint, this.infoLabelPaint, this.infoLabelPaint,
            changeValuePaint, this.infoLabelPaint
        };
        
        final Paint[] valuePaints = new Paint[] {
            this.infoValuePaint, this.infoValuePaint, this.infoValuePaint,
            changeBoldPaint, this.infoValuePaint
        };

        final List<String> otherLabelStrings = new ArrayList<String>();
        final List<String> otherValueStrings = new ArrayList<String>();
        final List<Paint> otherLabelPaints = new ArrayList<Paint>();
        final List<Paint> otherValuePaints = new ArrayList<Paint>();
        
        // Adds moving-average rows for series ids 1 and 2, each only when that series has a point
        // at exactly the bar's time.
        for (int i = 1; i <= 2; ++i) {
            ChartSeries series = this.seriesById.get(i);

            if (series != null) {
                final int maxIndex = series.size() - 1;
                
                // Binary search the series index.
                int low = 0;
                int high = maxIndex;
                int found = -1;

                while (low <= high) {
                    // Binary search over x, which requires the series to be sorted by time; the
                    // unsigned shift gives the right midpoint even if low + high overflows.
                    int mid = (low + high) >>> 1;
                    double midVal = series.getX(mid);
                    double cmp = midVal - priceBar.time;

                    if (cmp < 0) {
                        low = mid + 1;
                    } else if (cmp > 0) {
                        high = mid - 1;
                    } else {
                        found = mid;
                        break;
                    }
                }

                if (found >= 0) {
                    otherLabelStrings.add(series.getTitle());
                    otherValueStrings.add(
                      ((DecimalFormat)priceFormat.get()).format(series.getY(found)));
                    otherLabelPaints.add(i == 1 ? this.ma1LabelPaint : this.ma2LabelPaint);
                    otherValuePaints.add(i == 1 ? this.ma1ValuePaint : this.ma2ValuePaint);
                }
            }
        }

        final Paint datePaint = this.labelPaint;
        final Paint dateInfoPaint = this.infoDatePaint;
        // The info box is placed right below the high/low box, using that bitmap's height as its
        // offset; overlayBox was set by drawHighLowBox above.
        final float bottomBoxTop = (float)this.overlayBox.getHeight();
        final int padding = GuiUtils.dpToPx(7);

        if (otherLabelStrings.size() != otherValueStrings.size() ||
            otherLabelStrings.size() != otherLabelPaints.size() ||
            otherLabelStrings.size() != otherValuePaints.size()) {
            Log.e("ChartDataChart", "List's size must be equal!");
            return;
        }

        // Row spacing is half the padding, e.g. 7-pixel padding gives a 3-pixel gap.
        final int itemGap = padding >> 1;

        // Okay, now actually draw the box.
        Rect bounds = new Rect();
        dateInfoPaint.getTextBounds(date, 0, date.length(), bounds);
        final Paint.FontMetrics dateFontMetrics = dateInfoPaint.getFontMetrics();
        // Height starts with the date line; each row then adds the taller of its label and value
        // fonts.
        int totalHeight = (int)(fontHeight(dateFontMetrics) + 0);
        int largestWidth = bounds.width();

        for (int i = 0; i < labelStrings.length; ++i) {
            final Rect labelBounds = new Rect();
            final Rect valueBounds = new Rect();
            final Paint.FontMetrics labelFontMetrics = labelPaints[i].getFontMetrics();
            final Paint.FontMetrics valueFontMetrics = valuePaints[i].getFontMetrics();

            labelPaints[i].getTextBounds(
                labelStrings[i], 0, labelStrings[i].length(), labelBounds);
            valuePaints[i].getTextBounds(
                valueStrings[i], 0, valueStrings[i].length(), valueBounds);

            totalHeight = (int)(
                Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + totalHeight);

            // A row needs its label, its value and twice the padding between them.
            largestWidth = Math.max(
                valueBounds.width() + labelBounds.width() + (padding * 2), largestWidth);
        }

        // Moving-average rows add their heights and widths the same way as the fixed rows.
        for (int i = 0; i < otherLabelStrings.size(); ++i) {
            final Rect labelBounds = new Rect();
            final Rect valueBounds = new Rect();
            final Paint.FontMetrics labelFontMetrics = otherLabelPaints.get(i).getFontMetrics();
            final Paint.FontMetrics valueFontMetrics = otherValuePaints.get(i).getFontMetrics();

            labelPaints[i].getTextBounds(
                otherLabelStrings.get(i), 0, otherLabelStrings.get(i).length(), labelBounds);
            valuePaints[i].getTextBounds(
                otherValueStrings.get(i), 0, otherValueStrings.get(i).length(), valueBounds);

            totalHeight = (int)(
                Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + totalHeight);

            largestWidth = Math.max(
                valueBounds.width() + labelBounds.width() + (padding * 2), largestWidth);
        }

        // Compute size for date box.
        bounds = new Rect();
        dateInfoPaint.getTextBounds(sampleDate, 0, sampleDate.length(), bounds);
        maxLabelWidth = Math.max(maxLabelWidth, Math.max(bounds.width(), largestWidth));
        
        // Box size is the content plus padding on every side plus one itemGap per row; e.g. five
        // fixed rows and two averages at a 3-pixel gap add 21 pixels.
        final int boxWidth = maxLabelWidth + (padding * 2);
        final int boxHeight = (otherLabelStrings.size() + labelStrings.length) * itemGap
            + (padding * 2) + totalHeight;

        // Re-create bitmap if size has changed (or not yet existing).
        if (this.infoBox == null ||
            this.infoBox.getWidth() != boxWidth + (boxPadding * 2) ||
            this.infoBox.getHeight() != boxHeight + (boxPadding * 2)) {
            // The old bitmap is recycled before a new one replaces it.
            if (this.infoBox != null) {
                this.infoBox.recycle();
                this.infoBox = null;
            }

            final Paint infoBoxPaint = new Paint();
            infoBoxPaint.setAntiAlias(false);
            infoBoxPaint.setStyle(Paint.Style.FILL);
            infoBoxPaint.setColor(infoBorderColor);
            
            // The border fill casts a shadow into the boxPadding margin; the background then drawn
            // one pixel inside it, without a shadow, leaves a one-pixel border.
            infoBoxPaint.setShadowLayer(
                boxPadding, 0, 0, infoShadowColor);

            this.infoBox = Bitmap.createBitmap(
                boxWidth + (boxPadding * 2),
                boxHeight + (boxPadding * 2),
                Bitmap.Config.ARGB_8888);

            Canvas infoBoxCanvas = new Canvas(this.infoBox);
            final int boxRight = boxWidth + boxPadding;
            final int boxBottom = boxHeight + boxPadding;
            infoBoxCanvas.drawRect(
                boxPadding,
                boxPadding,
                boxRight,
                boxBottom,
                infoBoxPaint);

            infoBoxPaint.setColor(infoBackgroundColor);
            infoBoxPaint.clearShadowLayer();

            infoBoxCanvas.drawRect(
                boxPadding + 1,
                boxPadding + 1,
                boxRight - 1,
                boxBottom - 1,
                infoBoxPaint);
        }

        float x;

        // The box goes to the side away from the touch. A touch right of center puts it at the
        // left, after the width of a y-axis label estimated from the candle maxY as a whole number
        // plus ".00", e.g. maxY 123.4 gives "123.00"; otherwise it sits flush with the right edge
        // of the plot.
        if (left > (this.plotBounds.left + this.plotBounds.right) >> 1) {
            final Rect axisLabelBounds = new Rect();
            final String axisLabel = Math.round(this.candleSeries.maxY) + ".00";
            datePaint.getTextBounds(axisLabel, 0, axisLabel.length(), axisLabelBounds);
            x = axisLabelBounds.width() + this.plotBounds.left;
        } else {
            x = this.plotBounds.right - this.infoBox.getWidth();
        }

        // Last pixel column of the box; text is inset from both sides by the padding plus the
        // shadow margin.
        final float rightX = this.infoBox.getWidth() + x - 1.0f;
        final float boxTop = this.plotBounds.top + bottomBoxTop;
        canvas.drawBitmap(this.infoBox, x, boxTop, null);

        final float leftEdge =
            x + padding + boxPadding;
        final float rightEdge =
            rightX - padding - boxPadding;

        // Now draw our data (date).
        dateInfoPaint.setTextAlign(Paint.Align.CENTER);
        // First baseline: one date line below the inner top, raised by the descent so the text
        // bottom lands on the line bottom.
        float y = fontHeight(dateFontMetrics) + (boxTop + padding + boxPadding);
        canvas.drawText(
            date,
            (x + rightX) * 0.5f,
            y - Math.abs(dateFontMetrics.descent),
            dateInfoPaint);
        
        for (int i = 0; i < labelStrings.length; ++i) {
            final Paint.FontMetrics labelFontMetrics = labelPaints[i].getFontMetrics();
            final Paint.FontMetrics valueFontMetrics = valuePaints[i].getFontMetrics();

            // Each row moves down by its taller font plus itemGap; labels are left-aligned at
            // leftEdge and values right-aligned at rightEdge on a shared baseline raised by the
            // larger descent.
            y += Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + itemGap;
            labelPaints[i].setTextAlign(Paint.Align.LEFT);
            valuePaints[i].setTextAlign(Paint.Align.RIGHT);

            float maxDescent =
                Math.max(
                    Math.abs(labelFontMetrics.descent),
                    Math.abs(valueFontMetrics.descent));

            canvas.drawText(labelStrings[i], leftEdge, y - maxDescent, labelPaints[i]);
            canvas.drawText(valueStrings[i], rightEdge, y - maxDescent, valuePaints[i]);
        }
        
        for (int i = 0, size = otherLabelStrings.size(); i < size; ++i) {
            final Paint.FontMetrics labelFontMetrics = otherLabelPaints.get(i).getFontMetrics();
            final Paint.FontMetrics valueFontMetrics = otherValuePaints.get(i).getFontMetrics();

            y += Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + itemGap;
            otherLabelPaints.get(i).setTextAlign(Paint.Align.LEFT);
            otherValuePaints.get(i).setTextAlign(Paint.Align.RIGHT);

            float maxDescent =
                Math.max(
                    Math.abs(labelFontMetrics.descent),
                    Math.abs(valueFontMetrics.descent));
            
            canvas.drawText(otherLabelStrings.get(i), leftEdge, y - maxDescent, otherLabelPaints.get(i));
            canvas.drawText(otherValueStrings.get(i), rightEdge, y - maxDescent, otherValuePaints.get(i));
        }
    }
    
    /**
     * Draws the period label and highestHigh and lowestLow in a box at the top of the plot, sized
     * like the info box but without the sample date floor. The bitmap is rebuilt to size even when
     * nothing is shown, and the box is drawn only if either value is positive. left picks the side
     * in the same way as the info box.
     */
    public final void drawHighLowBox(Canvas canvas, final float left) {
        final String currentPeriodLabel = this.currentPeriodLabel();
        
        final int padding = GuiUtils.dpToPx(7);
        final int itemGap = padding >> 1;

        final Paint titlePaint = this.infoDatePaint;
        Rect bounds = new Rect();
        titlePaint.getTextBounds(currentPeriodLabel, 0, currentPeriodLabel.length(), bounds);
        final Paint.FontMetrics titleFontMetrics = titlePaint.getFontMetrics();
        int totalHeight = (int)(fontHeight(titleFontMetrics) + 0);
        int largestWidth = bounds.width();
        
        final String[] valueStrings = new String[] {
            ((DecimalFormat)preciseFormat.get()).format(this.highestHigh),
            ((DecimalFormat)preciseFormat.get()).format(this.lowestLow),            
        };

        final String[] labelStrings = new String[] {
            this.highLabel, this.lowLabel,
        };
        
        final Paint[] labelPaints = new Paint[] {
            this.overlayLabelPaint, this.overlayLabelPaint
        };
        
        final Paint[] valuePaints = new Paint[] {
            this.overlayValuePaint, this.overlayValuePaint
        };

        // Okay, now actually draw the box.
        for (int i = 0; i < labelStrings.length; ++i) {
            final Rect labelBounds = new Rect();
            final Rect valueBounds = new Rect();
            final Paint.FontMetrics labelFontMetrics = labelPaints[i].getFontMetrics();
            final Paint.FontMetrics valueFontMetrics = valuePaints[i].getFontMetrics();

            labelPaints[i].getTextBounds(
                labelStrings[i], 0, labelStrings[i].length(), labelBounds);
            valuePaints[i].getTextBounds(
                valueStrings[i], 0, valueStrings[i].length(), valueBounds);

            totalHeight = (int)(
                Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + totalHeight);

            largestWidth = Math.max(
                valueBounds.width() + labelBounds.width() + (padding * 2), largestWidth);
        }

        final int boxWidth = largestWidth + (padding * 2);
        // One itemGap per row, plus padding on both sides, plus the title and row heights.
        final int boxHeight = labelStrings.length * itemGap + (padding * 2) + totalHeight;
        
        // Re-create bitmap if size has changed (or not yet existing).
        if (this.overlayBox == null ||
            this.overlayBox.getWidth() != boxWidth + (boxPadding * 2) ||
            this.overlayBox.getHeight() != boxHeight + (boxPadding * 2)) {
            if (this.overlayBox != null) {
                this.overlayBox.recycle();
                this.overlayBox = null;
            }

            final Paint infoBoxPaint = new Paint();
            infoBoxPaint.setAntiAlias(false);
            infoBoxPaint.setStyle(Paint.Style.FILL);
            infoBoxPaint.setColor(infoBorderColor);
            
            infoBoxPaint.setShadowLayer(
                boxPadding, 0, 0, infoShadowColor);

            this.overlayBox = Bitmap.createBitmap(
                boxWidth + (boxPadding * 2),
                boxHeight + (boxPadding * 2),
                Bitmap.Config.ARGB_8888);

            Canvas infoBoxCanvas = new Canvas(this.overlayBox);
            final int boxRight = boxWidth + boxPadding;
            final int boxBottom = boxHeight + boxPadding;
            infoBoxCanvas.drawRect(
                boxPadding,
                boxPadding,
                boxRight,
                boxBottom,
                infoBoxPaint);

            infoBoxPaint.setColor(infoBackgroundColor);
            infoBoxPaint.clearShadowLayer();

            infoBoxCanvas.drawRect(
                boxPadding + 1,
                boxPadding + 1,
                boxRight - 1,
                boxBottom - 1,
                infoBoxPaint);
        }

        // Nothing is shown until updateRange finds a positive price, since both values start at
        // zero.
        if (this.highestHigh > 0 || this.lowestLow > 0) {
            float x;

            if (left > (this.plotBounds.left + this.plotBounds.right) >> 1) {
                final Rect axisLabelBounds = new Rect();
                final String axisLabel = Math.round(this.candleSeries.maxY) + ".00";
                this.labelPaint.getTextBounds(axisLabel, 0, axisLabel.length(), axisLabelBounds);
                x = axisLabelBounds.width() + this.plotBounds.left;
            } else {
                x = this.plotBounds.right - this.overlayBox.getWidth();
            }

            final float rightX = this.overlayBox.getWidth() + x - 1.0f;
            // Anchored to the plot top; the info box is then placed right below it.
            final float boxTop = this.plotBounds.top + 0.0f;
            canvas.drawBitmap(this.overlayBox, x, boxTop, null);

            final float leftEdge =
                x + padding + boxPadding;
            final float rightEdge =
                rightX - padding - boxPadding;

            // Now draw our data (period).
            titlePaint.setTextAlign(Paint.Align.CENTER);
            float y = fontHeight(titleFontMetrics) + (boxTop + padding + boxPadding);
            canvas.drawText(
                currentPeriodLabel,
                (x + rightX) * 0.5f,
                y - Math.abs(titleFontMetrics.descent),
                titlePaint);
            
            for (int i = 0; i < labelStrings.length; ++i) {
                final Paint.FontMetrics labelFontMetrics = labelPaints[i].getFontMetrics();
                final Paint.FontMetrics valueFontMetrics = valuePaints[i].getFontMetrics();

                y += Math.max(fontHeight(labelFontMetrics), fontHeight(valueFontMetrics)) + itemGap;
                
                // Row 0 is the high and row 1 the low; both rows share one label paint and one
                // value paint, so the color is set just before each row is drawn.
                if (i == 0) {
                    labelPaints[i].setColor(highestLabelColor);
                    valuePaints[i].setColor(highestValueColor);
                } else {
                    labelPaints[i].setColor(lowestLabelColor);
                    valuePaints[i].setColor(lowestValueColor);
                }
                
                labelPaints[i].setTextAlign(Paint.Align.LEFT);
                valuePaints[i].setTextAlign(Paint.Align.RIGHT);

                float maxDescent =
                    Math.max(
                        Math.abs(labelFontMetrics.descent),
                        Math.abs(valueFontMetrics.descent));

                canvas.drawText(labelStrings[i], leftEdge, y - maxDescent, labelPaints[i]);
                canvas.drawText(valueStrings[i], rightEdge, y - maxDescent, valuePaints[i]);
            }
        }
    }
}
