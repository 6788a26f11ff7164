/*
 * Robolectric tests that open the history chart for AAPL against a local stub price server, then
 * drive it through its period buttons, menu items, moving-average dialog, touches and a
 * recreation. setUp points the network layer at the stub server, clears moving-average slots 1 and
 * 2 and sets a ten-year period, so each test starts from a chart holding only its price series.
 * tearDown shuts the activity down before it stops the server. Loading and average computation
 * finish off the test thread, so tests poll with waitUntil, which keeps draining the main looper
 * until the chart state they check appears.
 */
package org.ixraro.jstock.gui.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.portfolio.PriceBar;
import chart.ChartSeries;
import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The history chart of a stock as the index list opens it: prices from the stub server, periods,
 * moving averages, candlesticks and the premium zoom tool.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartFragmentActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown, after the activity is destroyed.
     */
    private StubServer server;
    private ActivityController<HistoryChartFragmentActivity> controller;
    private HistoryChartFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here; the real address is read back through baseUrl, and the network
        // layer is pointed at it.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        // Slots 1 and 2 are the ones setSeriesTa fills below; clearing them stops averages saved
        // in options from reaching the chart, and the series counts of 1 and 3 asserted later
        // depend on that.
        JStockApplication.instance.options.removeTA(1);
        JStockApplication.instance.options.removeTA(2);
        JStockApplication.instance.options.setHistoryChartPeriod(Period.Years10);

        final StockInfo stockInfo = StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple"));
        final Intent intent = new Intent(JStockApplication.instance, HistoryChartFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_PARENT_ORIENTATION", 0);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
        intent.putExtra("INTENT_EXTRA_HIDE_CODE_FROM_TITLE", false);
        // setup() takes the activity through create, start and resume, with the stock, orientation
        // and title extras from the intent.
        controller = Robolectric.buildActivity(HistoryChartFragmentActivity.class, intent).setup();
        activity = controller.get();
        // chartView is still null right after setup and is set later, so this polls; the final
        // idle then runs anything posted after it appeared.
        waitUntil(() -> activity.chartFragment.chartView != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The activity is taken down while its server is still running; the server stops only
        // afterwards.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls the condition for up to 30 seconds. Each round idles the main looper so results posted
     * from background threads are delivered, then sleeps 10 ms to give those threads time. A
     * timeout fails the test, and an interrupt is rethrown as an AssertionError so it is not
     * swallowed.
     */
    private static void waitUntil(BooleanSupplier condition) {
        final long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first bar on or after the last bar's day moved back by amount of field. */
    private static int firstIndexFrom(List<PriceBar> bars, int field, int amount) {
        // The scan assumes bars in ascending time order. If no bar falls on or after the cut, the
        // result is bars.size(), which is an empty range.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bars.get(bars.size() - 1).time);
        CountryUtils.resetTime(c);
        c.add(field, amount);
        for (int i = 0; i < bars.size(); i++) {
            if (bars.get(i).time >= c.getTimeInMillis()) {
                return i;
            }
        }
        return bars.size();
    }

    @Test
    public void historyForTwoPeriodsWithSimpleAndExponentialAverages() {
        final HistoryChartFragment fragment = activity.chartFragment;
        final List<PriceBar> bars = fragment.chartDatas.quotes;
        // Requires at least 301 bars, so the 7-day and one-year cuts below have a long history to
        // cut into.
        assertTrue(bars.size() > 300);
        final int last = bars.size() - 1;

        // Button p0 selects the 7-day period. The left index moves to the first bar of the last
        // week, the right index stays on the last bar, the choice is saved in options, and the x
        // axis starts at the left bar's time.
        fragment.periodBarLayout.findViewById(R.id.p0_text_view).performClick();
        assertEquals(firstIndexFrom(bars, Calendar.DATE, -7), fragment.leftIndex);
        assertEquals(last, fragment.rightIndex);
        assertEquals(Period.Days7, JStockApplication.instance.options.getHistoryChartPeriod());
        assertEquals((double) bars.get(fragment.leftIndex).time, fragment.chartView.axis.xAxisMin, 0);

        // Button p4 selects one year. highestHigh must then equal the largest high from yearStart
        // to the last bar, so the vertical scale follows only the bars in range.
        fragment.periodBarLayout.findViewById(R.id.p4_text_view).performClick();
        final int yearStart = firstIndexFrom(bars, Calendar.YEAR, -1);
        assertEquals(yearStart, fragment.leftIndex);
        double high = 0;
        for (int i = yearStart; i <= last; i++) {
            high = Math.max(high, bars.get(i).high);
        }
        assertEquals(high, fragment.chartView.highestHigh, 1e-9);

        // 5-day simple average: the mean of each 5 closes, the first at the fifth bar.
        activity.setSeriesTa(1, TA.newInstance(TA.Type.SMA, 5));
        waitUntil(() -> fragment.chartView.seriesById.get(1) != null);
        final ChartSeries sma = fragment.chartView.seriesById.get(1);
        // Bars 0 to 4 make the first mean, so n bars give n - 4 points and the first x is bar 4's
        // time; for example, 400 bars give 396 points.
        assertEquals(bars.size() - 4, sma.size());
        assertEquals((double) bars.get(4).time, sma.getX(0), 0);
        final double expectedLastSma = (bars.get(last).close + bars.get(last - 1).close + bars.get(last - 2).close
            + bars.get(last - 3).close + bars.get(last - 4).close) / 5;
        assertEquals(expectedLastSma, sma.getY(sma.size() - 1), 1e-9);
        assertEquals("5d SMA", sma.getTitle());
        assertTrue(activity.movingAverage1MenuItem.isChecked());

        // 5-day exponential average: seeded with the first 5-day mean, then k = 2 / 6.
        activity.setSeriesTa(2, TA.newInstance(TA.Type.EMA, 5));
        waitUntil(() -> fragment.chartView.seriesById.get(2) != null);
        final ChartSeries ema = fragment.chartView.seriesById.get(2);
        double expected = (bars.get(0).close + bars.get(1).close + bars.get(2).close + bars.get(3).close + bars.get(4).close) / 5;
        assertEquals(expected, ema.getY(0), 1e-9);
        // Each step applies ema = (close - ema) * k + ema, from bar 5 to the last bar, and must
        // match the chart's last value within 1e-9.
        for (int i = 5; i <= last; i++) {
            expected = (bars.get(i).close - expected) * (2.0 / 6) + expected;
        }
        assertEquals(expected, ema.getY(ema.size() - 1), 1e-9);
        // Three series: the price series plus the two averages. The option map now holds slot 2,
        // so the second average is kept in options.
        assertEquals(3, fragment.chartView.seriesManager.size());
        assertTrue(JStockApplication.instance.options.getTAMap().containsKey(2));
    }

    @Test
    public void candlestickTurnsOnAndOff() {
        // candleChart starts from whatever the saved options hold, so the test checks each flip
        // relative to that starting value.
        final HistoryChart chart = activity.chartFragment.chartView;
        final boolean before = chart.candleChart;
        // One click flips the mode and the saved option and puts the candle or line series at
        // index 0. Pan is allowed only in line mode.
        shadowOf(activity).clickMenuItem(R.id.menu_candlestick);
        assertEquals(!before, chart.candleChart);
        assertEquals(!before, JStockApplication.instance.options.getHistoryChartInfo().candlestickEnabled);
        assertSame(chart.candleChart ? chart.candleSeries : chart.lineSeries, chart.seriesManager.get(0));
        assertEquals(!chart.candleChart, chart.supportsPan());

        shadowOf(activity).clickMenuItem(R.id.menu_candlestick);
        assertEquals(before, chart.candleChart);
        assertSame(chart.candleChart ? chart.candleSeries : chart.lineSeries, chart.seriesManager.get(0));
        // A second click restores the first mode, and the chart still holds just one series
        // because setUp cleared both averages.
        assertEquals(1, chart.seriesManager.size());
    }

    @Test
    public void zoomToolIsRefusedWhileNotPremium() {
        // Without premium, the zoom-tool menu entry shows a dialog, and the range navigator stays
        // GONE with no animation set on it.
        shadowOf(activity).clickMenuItem(R.id.menu_toggle_zoom_tool);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.chartFragment.rangeNavigator.getVisibility());
        assertFalse(activity.chartFragment.rangeNavigator.getAnimation() != null);
    }

    @Test
    public void touchReadsOutTheNearestDay() {
        final HistoryChartFragment fragment = activity.chartFragment;
        fragment.periodBarLayout.findViewById(R.id.p4_text_view).performClick();
        final chart.ChartView view = fragment.chartContainer;
        // The view is measured, laid out and drawn at 800 by 480 before any touch; x below is then
        // read from plotBounds after this draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 480);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        final HistoryChart chart = fragment.chartView;
        // One pixel inside the plot's right edge; over the one-year range this must map to the
        // last bar.
        final float x = chart.plotBounds.right - 1;
        final long now = SystemClock.uptimeMillis();
        // ACTION_DOWN sets touchPoint to the nearest bar, holding its index and using its time as
        // x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        assertNotNull(chart.touchPoint);
        final List<PriceBar> bars = fragment.chartDatas.quotes;
        assertEquals(bars.size() - 1, chart.touchPoint.pointIndex);
        assertEquals((double) bars.get(bars.size() - 1).time, chart.touchPoint.x, 0);
        // The read-out box of the touched day is drawn over the chart.
        view.draw(canvas);
        assertNotNull(chart.infoBox);

        // ACTION_UP, ten milliseconds after the down event, clears touchPoint.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 100, 0));
        assertEquals(null, chart.touchPoint);
    }

    @Test
    public void aMovingAverageStillComesAfterARotation() {
        // Slot 1 gets a 5-day SMA. executePendingTransactions runs the pending fragment
        // transactions now, so the calculation's fragment is in place when the activity is
        // recreated.
        activity.setSeriesTa(1, TA.newInstance(TA.Type.SMA, 5));
        activity.getSupportFragmentManager().executePendingTransactions();
        // Rotated while the average is still being computed.
        controller.recreate();
        // recreate() builds a new activity instance, so the field must be read again.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait ends when the new chart exists and the task fragment tagged TA_TASK_FRAGMENT_N1
        // is gone. The average must then be on the new chart, with its title.
        waitUntil(() -> activity.chartFragment.chartView != null
            && activity.getSupportFragmentManager().findFragmentByTag("TA_TASK_FRAGMENT_N1") == null);
        assertNotNull(activity.chartFragment.chartView.seriesById.get(1));
        assertEquals("5d SMA", activity.chartFragment.chartView.seriesById.get(1).getTitle());
    }

    @Test
    public void aMovingAverageIsChosenInItsDialog() {
        // Menu entry 1 opens the moving-average dialog as a fragment tagged
        // NEW_MOVING_AVERAGE_DIALOG_FRAGMENT, which is found once the looper has idled.
        shadowOf(activity).clickMenuItem(R.id.menu_moving_average_1);
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("NEW_MOVING_AVERAGE_DIALOG_FRAGMENT");
        final AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(R.id.days_edit_text)).setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No days: the dialog stays and nothing is computed.
        assertTrue(dialog.isShowing());

        ((Spinner) dialog.findViewById(R.id.moving_average_type_spinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.days_edit_text)).setText("10");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final HistoryChart chart = activity.chartFragment.chartView;
        waitUntil(() -> chart.seriesById.get(1) != null);
        assertEquals("10d EMA", chart.seriesById.get(1).getTitle());
        assertFalse(dialog.isShowing());
    }
}
