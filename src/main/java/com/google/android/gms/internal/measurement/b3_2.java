package com.google.android.gms.internal.measurement;

import java.util.List;

import org.ixraro.jstock.gui.charting.PieChart;

/**
 * The app's own helpers that the obfuscator parked here.
 */
public final class b3_2 {

    private b3_2() {
    }

    /**
     * Adds a pie slice with this label and value to slices.
     */
    public static void i(String label, double value, List slices) {
        slices.add(new PieChart.Slice(label, value));
    }
}
