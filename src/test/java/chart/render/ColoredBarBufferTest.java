/*
 * Tests the waterfall layout of ColoredBarBuffer. Three entries carry ColoredBarData, and feed
 * turns each one into four floats. The test reads the flat buffer after two feeds of the same
 * entries into one reused buffer, with different y phases.
 */
package chart.render;

import static org.junit.Assert.assertArrayEquals;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Waterfall bars: each bar runs from where the one before it ended, totals from zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColoredBarBufferTest {

    /**
     * The entry's y is the bar's top, and the ColoredBarData travels along as the entry's data.
     */
    private static BarEntry bar(int x, ColoredBarData data) {
        return new BarEntry(x, data.top, data);
    }

    @Test
    public void barsRiseFallAndStandFromZero() {
        final List<BarEntry> entries = new ArrayList<>();
        final ColoredBarData revenue = new ColoredBarData(0f, 100f, ColoredBarData.Direction.INCREASE, "Revenue");
        // Starting at revenue.top, a decrease of 30 gives the bar 100 to 70; the income total
        // stands from 0 up to 70.
        final ColoredBarData expense = new ColoredBarData(revenue.top, 30f, ColoredBarData.Direction.DECREASE, "Expense");
        final ColoredBarData income = new ColoredBarData(0f, 70f, ColoredBarData.Direction.TOTAL, "Income");
        entries.add(bar(0, revenue));
        entries.add(bar(1, expense));
        entries.add(bar(2, income));

        // Four floats per bar: left edge, bar start, right edge, bar end.
        final ColoredBarBuffer buffer = new ColoredBarBuffer(false, entries.size() * 4);
        buffer.setBarWidth(0.8f);
        buffer.setPhases(1f, 1f);
        buffer.feed(new BarDataSet(entries, ""));
        // A bar width of 0.8 puts each edge 0.4 from x, so bar 1 spans 0.6 to 1.4.
        assertArrayEquals(new float[] {
            -0.4f, 0f, 0.4f, 100f,
            0.6f, 100f, 1.4f, 70f,
            1.6f, 0f, 2.4f, 70f }, buffer.buffer, 1e-6f);

        // While growing, the heights are scaled by the phase.
        buffer.setPhases(1f, 0.5f);
        // Both ends scale, so the expense bar's 100 to 70 becomes 50 to 35, not 100 to 85.
        buffer.feed(new BarDataSet(entries, ""));
        assertArrayEquals(new float[] {
            -0.4f, 0f, 0.4f, 50f,
            0.6f, 50f, 1.4f, 35f,
            1.6f, 0f, 2.4f, 35f }, buffer.buffer, 1e-6f);
    }
}
