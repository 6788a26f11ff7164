package app.income;

import chart.render.ColoredBarData;
import app.format.NumberFormatter;

public final class ChartLabelFormatter implements NumberFormatter {
    public final DateParser.ChartHolder holder;

    public ChartLabelFormatter(DateParser.ChartHolder holder) {
        this.holder = holder;
    }

    @Override
    public String getFormattedValue(float value) {
        // The axis value is truncated to an entry index, so 2.7 labels entry 2. Values outside the
        // entry range print as the raw float.
        int index = (int) value;
        if (index >= 0 && index < holder.entries.size()) {
            ColoredBarData entry = (ColoredBarData) holder.entries.get(index).getData();
            return entry.label;
        }
        return String.valueOf(value);
    }
}
