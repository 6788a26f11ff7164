/*
 * Turns a chart axis position into a text label by indexing a list, and the chart library callback
 * delegates to the same lookup.
 */
package app.earnings;

import java.util.ArrayList;

import app.format.NumberFormatter;

public final class AxisLabelFormatter implements NumberFormatter, com.github.mikephil.charting.formatter.IAxisValueFormatter {
    public final ArrayList<String> labels;

    public AxisLabelFormatter(final ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public String format(float value) {
        // Out-of-range positions give an empty label, and fractions truncate, so 1.7 shows
        // labels.get(1).
        if (value >= 0 && value <= labels.size() - 1) {
            return labels.get((int) value);
        }

        return "";
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return format(value);
    }
}
