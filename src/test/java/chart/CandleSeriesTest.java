/*
 * Tests CandleSeries, a keyed series of OHLC candles. series() builds five candles at keys 1 to 5.
 * Each test reads that same data back through range, nearest-point and bounds queries, so every
 * expected number follows from the formula in series().
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The price series behind the history chart: ranges one key wider, nearest point, bounds. */
public class CandleSeriesTest {

    private static CandleSeries series() {
        final CandleSeries s = new CandleSeries();
        for (int x = 1; x <= 5; x++) {
            // Candle x has open 10x, high 10x+3, low 10x-2 and close 10x+1; key 3, for example,
            // holds 30, 33, 28 and 31.
            s.put(x, new OhlcValue(10 * x, 10 * x + 3, 10 * x - 2, 10 * x + 1));
        }
        return s;
    }

    @Test
    public void subRangeTakesOneKeyBeyondEachEnd() {
        // Only key 3 lies between 2.5 and 3.5, yet keys 2 and 4 come back as well.
        final TreeMap range = series().subRange(2.5, 3.5);
        assertEquals(new ArrayList<>(java.util.Arrays.asList(2.0, 3.0, 4.0)), new ArrayList<>(range.keySet()));
    }

    @Test
    public void nearestPointGivesTheCloseAndATieGoesToTheLaterKey() {
        final CandleSeries s = series();
        // 3.5 is 0.5 from both 3 and 4; the later key wins, and the value is its close, 41.
        final Map.Entry<Double, Double> tie = s.getNearest(3.5);
        assertEquals(4.0, tie.getKey(), 0);
        assertEquals(41.0, tie.getValue(), 0);
        assertEquals(2.0, s.getNearest(2.2).getKey(), 0);
        assertEquals(2, s.indexOf(3.0));
        assertNull(new CandleSeries().getNearest(1));
    }

    @Test
    public void boundsFollowHighsAndLows() {
        final CandleSeries s = series();
        // The minimum is the low at key 1 (10-2 = 8) and the maximum the high at key 5 (50+3 =
        // 53); getY(2) is the close at the third key, 31.
        assertEquals(8.0, s.getMinY(), 0);
        assertEquals(53.0, s.getMaxY(), 0);
        assertEquals(1.0, s.getMinX(), 0);
        assertEquals(5.0, s.getMaxX(), 0);
        assertEquals(31.0, s.getY(2), 0);
    }
}
