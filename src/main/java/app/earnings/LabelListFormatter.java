package app.earnings;

import java.util.ArrayList;

public final class LabelListFormatter implements z2.c_2 {
  public final ArrayList<String> labels;

  public LabelListFormatter(ArrayList<String> labels) {
    this.labels = labels;
  }

  @Override
  public String a(float value) {
    // Negative or out-of-range values give an empty label. Fractions truncate, so 1.7 shows
    // labels[1].
    if (value >= 0 && value <= labels.size() - 1) {
      return labels.get((int)value);
    }

    return "";
  }

}
