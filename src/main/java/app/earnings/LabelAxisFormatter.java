/*
 * Maps an x-axis value to the label at the same index, so chart point i shows labels[i].
 */
package app.earnings;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

public final class LabelAxisFormatter implements IAxisValueFormatter {
    public final ArrayList<String> labels;

    public LabelAxisFormatter(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        // The range test uses the float before truncation: -0.5 or 2.5 with 3 labels gives empty
        // text, while 2.0 gives labels[2].
        return value >= 0 && value <= labels.size() - 1 ? labels.get(index) : "";
    }
}
