/*
 * Turns a chart axis value into a bar label by truncating it to an index into the holder's bar
 * entries and returning that entry's ColoredBarData label.
 */
package app.income;

import chart.render.ColoredBarData;
import app.format.NumberFormatter;

public final class ChartLabelFormatter implements NumberFormatter {
    public final IncomeStatementAdapter.IncomeStatementViewHolder holder;

    public ChartLabelFormatter(IncomeStatementAdapter.IncomeStatementViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public String format(float value) {
        int index = (int) value;
        // Values outside the entries, such as -1 or the entry count, fall back to the number's own
        // text, for example "5.0".
        if (index >= 0 && index < holder.barEntries.size()) {
            ColoredBarData entry = (ColoredBarData) holder.barEntries.get(index).getData();
            return entry.label;
        }
        return String.valueOf(value);
    }
}
