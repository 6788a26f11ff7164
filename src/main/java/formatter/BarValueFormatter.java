package formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import chart.render.ColoredBarData;

/**
 * Labels a waterfall bar with the amount it stands for (its ColoredBarData value), not the bar's
 * drawn top, in the large-value style of the chart's axis.
 */
public final class BarValueFormatter implements IValueFormatter {

    public final LargeValueFormatter largeValueFormatter = new LargeValueFormatter();

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (entry != null && entry.getData() instanceof ColoredBarData) {
            value = ((ColoredBarData) entry.getData()).value;
        }
        return largeValueFormatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
    }
}
