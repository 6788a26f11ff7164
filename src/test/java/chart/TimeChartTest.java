package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The touch read-out: a touch marks the point of the first series nearest on the time axis. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeChartTest {

    @Test
    public void touchMarksTheNearestPointAndLiftingClearsIt() {
        final IndicatorSeries series = new IndicatorSeries("close");
        for (int i = 0; i < 5; i++) {
            series.add(1000.0 * i, 10 + i);
        }
        final SeriesManager manager = new SeriesManager();
        manager.add(series);
        final ChartRenderer renderer = new ChartRenderer();
        renderer.margins = new int[] { 0, 0, 0, 0 };
        renderer.labelsTextSize = 0;
        final TimeChart chart = new TimeChart(manager, renderer) { };

        // 400 px for 4000 ms: one point every 100 px.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)), 400, 200, new Paint());
        chart.handleEvent(new ChartEvent(240f, 50f));
        assertEquals(2, chart.touchPoint.pointIndex);
        assertEquals(2000.0, chart.touchPoint.x, 0);
        assertEquals(12.0, chart.touchPoint.y, 0);

        // The renderer's range wins over the data's: 0 to 2000 ms over the same width.
        renderer.setXAxisMax(2000, 0);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)), 400, 200, new Paint());
        chart.handleEvent(new ChartEvent(240f, 50f));
        assertEquals(1, chart.touchPoint.pointIndex);

        chart.handleEvent(null);
        assertNull(chart.touchPoint);
    }
}
