/*
 * Fills a bar buffer with one rectangle per entry. Each bar's vertical extent comes from the start
 * and end of the entry's ColoredBarData rather than from its y value, and both are scaled by the
 * animation phases.
 */
package chart.render;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public final class ColoredBarBuffer extends BarBuffer {

    public ColoredBarBuffer(boolean contains, int initialCapacity) {
        // The arguments are reordered into BarBuffer's size, data set count and stacks flag, with
        // exactly one data set per buffer.
        super(initialCapacity, 1, contains);
    }

    @Override
    public void feed(IBarDataSet dataSet) {
        float barWidth = mBarWidth / 2f;

        // phaseX limits how many entries are fed. For example, 10 entries at phaseX 0.35 give 3.5,
        // so indices 0 to 3 are written.
        float boundedRange = dataSet.getEntryCount() * phaseX;
        for (int i = 0; i < boundedRange; ++i) {
            BarEntry e = dataSet.getEntryForIndex(i);
            if (e == null) {
                continue;
            }

            float x = e.getX();
            // Every non-null entry must carry ColoredBarData, or the cast fails.
            var data = (ColoredBarData) e.getData();

            float top = data.start * phaseY;
            float bottom = data.end * phaseY;
            float left = x - barWidth;
            float right = x + barWidth;

            addBar(left, top, right, bottom);
        }

        // Rewinds the write index, so the next feed starts again at the beginning of the buffer.
        reset();
    }
}
