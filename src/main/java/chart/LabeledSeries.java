/*
 * Keeps labels and numeric values in two parallel lists. add appends to both under the instance
 * lock, so each index pairs one label with its value, and size counts labels. getValue expects
 * each stored element to be a Double.
 */
package chart;

import java.io.Serializable;
import java.util.ArrayList;

public final class LabeledSeries
        implements Serializable {

    public final ArrayList labels = new ArrayList();
    public final ArrayList values = new ArrayList();
    public final String title;

    public LabeledSeries(String title) {
        this.title = title;
    }

    public final synchronized void add(String label, double value) {
        this.labels.add(label);
        this.values.add(value);
    }

    public final synchronized String getLabel(int index) {
        return (String) this.labels.get(index);
    }

    public final synchronized double getValue(int index) {
        return (Double) this.values.get(index);
    }

    public final synchronized int size() {
        return this.labels.size();
    }
}
