/*
 * Turns an x-axis value into the label at that index, truncating fractions. With three labels, 1.5
 * gives the second label, and any value outside 0 to 2 gives an empty string.
 */
package app.earnings;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

public final class LabelListFormatter implements IAxisValueFormatter {
  public final ArrayList<String> labels;

  public LabelListFormatter(ArrayList<String> labels) {
    this.labels = labels;
  }

  @Override
  public String getFormattedValue(float value, AxisBase axis) {
    if (value >= 0 && value <= labels.size() - 1) {
      return labels.get((int)value);
    }

    return "";
  }

}
