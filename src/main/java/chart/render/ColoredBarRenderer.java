package chart.render;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;

import f3.g_2;
import f3.h_2;

import java.util.List;

import y2.i_2;

public final class ColoredBarRenderer extends e3.b_2 {

    public ColoredBarRenderer(b3.a_2 chart, ChartAnimator animator,
                              h_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override public void h(Canvas canvas) {
        b3.a_2 chart = h;
        if (!j(chart)) {
            return;
        }

        List<c3.a_2> dataSets = chart.getBarData().i;

        float valueAlignment = g_2.c(4.5f);

        boolean bInverted = chart.d();

        for (int i = 0; i < chart.getBarData().e(); i++) {
            c3.a_2 dataSet = dataSets.get(i);

            if(e3.c_2.l(dataSet)){
                c(dataSet);
                float textHeight = g_2.a(f, "8");
                // Labels for non-negative values sit above the bar top and negative ones below the
                // bottom. Inversion swaps the offsets.
                float y = !bInverted ? textHeight + valueAlignment : -valueAlignment;
                float negY = !bInverted ? -valueAlignment : textHeight + valueAlignment;
                v2.a_2 buffer = j[i];

                // Each bar occupies four values (left, top, right, bottom) in the buffer
                for (int j = 0; j < buffer.b.length * c.getPhaseX(); j += 4) {
                    // Label x is the bar's horizontal midpoint. For example, left 3 and right 5
                    // give 4.
                    float x = (buffer.b[j] + buffer.b[j + 2]) / 2.0f;
                    // Failing this check ends the whole data set. The checks below skip only one
                    // bar.
                    if (!((h_2) a).e(x)) {
                        break;
                    }

                    if (!((h_2) a).h(buffer.b[j + 1]) || !((h_2) a).d(x)) {
                        continue;
                    }

                    // Four floats per bar, so j = 8 maps to entry 2.
                    int idx = j / 4;
                    BarEntry e = dataSet.q0(idx);
                    var data = (ColoredBarData) e.getData();

                    float val = data.value;
                    // DECREASE values are shown negative, so their label is placed below the bar
                    // using negY.
                    if (data.direction == ColoredBarData.Direction.DECREASE) {
                        val *= -1.0f;
                    }

                    if (dataSet.W()) {
                        g(canvas, dataSet.g0(), val, e, i, x, val >= 0f ? (buffer.b[j + 1] + y) : (buffer.b[j + 3] + negY), dataSet.p(idx));
                    }
                }
            }
        }
    }

    @Override public void i() {
        i_2 barData = h.getBarData();
        // Uses ColoredBarBuffer, so bar geometry comes from start and end.
        j = new ColoredBarBuffer[barData.e()];

        for (int i = 0; i < j.length; i++) {
            c3.a_2 set = (c3.a_2) barData.d(i);
            barData.e();
            // Capacity is four floats per entry. For example, 12 entries give 48.
            j[i]
            	= new ColoredBarBuffer(false, set.h0() * 4);
        }
    }
}
