package app.earnings;

import java.util.ArrayList;

public final class LabelAxisFormatter implements z2.c_2 {
    public final ArrayList<String> labels;

    public LabelAxisFormatter(ArrayList<String> labels) {
        this.labels = labels;
    }

    /**
     * Truncates the value to an index. With three labels, 1.4 shows labels[1], and 2.3 or -0.5
     * show nothing.
     */
    @Override
    public final String a(float value) {
        int index = (int) value;
        return value >= 0 && value <= labels.size() - 1 ? labels.get(index) : "";
    }
}
