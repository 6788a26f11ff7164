/*
 * Unit tests of the moving-average calculation, run synchronously. compute fills a
 * TaCalculationFragment with bars and a TA and calls the task's doInBackground on the test thread,
 * so no looper or waiting is involved. The tests check where SMA and EMA series start, the 1-day
 * and too-short cases that give an empty series, and the rejection of a zero period.
 */
package org.ixraro.jstock.gui.charting;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.PriceBar;
import chart.ChartSeries;

import org.ixraro.jstock.charting.TA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The moving averages' rules: the period bounds, and where each average starts. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalIndicatorTaskTest {

    /**
     * Each close becomes a bar whose first four values all equal it, with times of 0, 1000, 2000
     * ms and so on. An x value is therefore the bar index times 1000.
     */
    private static ChartSeries compute(TA ta, double... closes) {
        final List<PriceBar> bars = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            bars.add(new PriceBar(closes[i], closes[i], closes[i], closes[i], 0, 1000L * i));
        }
        final TaCalculationFragment fragment = new TaCalculationFragment();
        fragment.chartDatas = bars;
        fragment.ta = ta;
        return new TechnicalIndicatorTask(fragment).doInBackground();
    }

    @Test
    public void averagesStartOnceAFullPeriodIsIn() {
        // Prices 1, 2, 3, 4 with 3 days give 2 then 3, from the third bar on.
        final ChartSeries sma = compute(TA.newInstance(TA.Type.SMA, 3), 1, 2, 3, 4);
        assertEquals(2, sma.size());
        // An x of 2000 is the third bar's time, since the first point needs three closes.
        assertEquals(2000.0, sma.getX(0), 0);
        assertEquals(2.0, sma.getY(0), 1e-12);
        assertEquals(3.0, sma.getY(1), 1e-12);

        // 3 days: seeded with the mean 2, then (4 - 2) * 0.5 + 2 = 3.
        final ChartSeries ema = compute(TA.newInstance(TA.Type.EMA, 3), 1, 2, 3, 4);
        assertEquals(2, ema.size());
        assertEquals(2.0, ema.getY(0), 1e-12);
        assertEquals(3.0, ema.getY(1), 1e-12);
        assertEquals("3d EMA", ema.getTitle());
    }

    @Test
    public void aOneDayPeriodGivesNoValuesAndFewerBarsThanThePeriodNeither() {
        // An SMA over 1 day gives 0 points, and so does a 5-day EMA over only three bars.
        assertEquals(0, compute(TA.newInstance(TA.Type.SMA, 1), 1, 2, 3).size());
        assertEquals(0, compute(TA.newInstance(TA.Type.EMA, 5), 1, 2, 3).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPeriodOfZeroIsRefused() {
        // A zero period must throw IllegalArgumentException somewhere in this call.
        compute(TA.newInstance(TA.Type.SMA, 0), 1, 2, 3);
    }
}
