package chart.render;

import com.github.mikephil.charting.data.BarEntry;

public final class ColoredBarBuffer extends v2.a_2 {

    public ColoredBarBuffer(boolean contains, int initialCapacity) {
        super(contains, initialCapacity);
    }

    @Override
    public void b(c3.a_2 dataSet) {
        float barWidth = g / 2f;

        float boundedRange = dataSet.h0() * c;
        // The bound is a float, so a fractional product still visits a partial index. For example,
        // 10 * 0.55 = 5.5 visits 0 to 5.
        for (int i = 0; i < boundedRange; ++i) {
            BarEntry e = dataSet.q0(i);
            // Null entries add no bar.
            if (e == null) {
                continue;
            }

            float x = e.getX();
            var data = (ColoredBarData) e.getData();

            // The vertical extent comes from ColoredBarData start and end, not from the entry's y
            // value.
            float top = data.start * d;
            float bottom = data.end * d;
            float left = x - barWidth;
            float right = x + barWidth;

            a(left, top, right, bottom);
        }

        a = 0;
    }
}
