/*
 * Axis formatter that labels chart positions with the label stored in each bar entry's
 * ColoredBarData; both interface methods share this one path.
 */
package app.income;

import chart.render.ColoredBarData;
import app.format.NumberFormatter;

public final class PeriodAxisFormatter implements NumberFormatter, com.github.mikephil.charting.formatter.IAxisValueFormatter {

    public final IncomeStatementAdapter.IncomeStatementViewHolder owner;

    public PeriodAxisFormatter(IncomeStatementAdapter.IncomeStatementViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final String format(float value) {
        // The cast truncates, so 2.7 maps to entry 2. Values outside the entry list, such as -1,
        // come back as plain numbers like "-1.0".
        int index = (int) value;

        if (index >= 0 && index < owner.barEntries.size()) {
            return ((ColoredBarData) owner.barEntries.get(index).getData()).label;
        }

        return String.valueOf(value);
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return format(value);
    }
}
