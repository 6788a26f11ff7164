package com.google.android.gms.internal.measurement;

import java.util.List;

import org.ixraro.jstock.gui.charting.PieChart;

/**
 * The app's own helpers that the obfuscator parked here.
 */
public final class PieSlices {

    private PieSlices() {
    }

    /**
     * Adds a pie slice with this label and value to slices.
     */
    public static void add(String label, double value, List slices) {
        slices.add(new PieChart.Slice(label, value));
    }
}
