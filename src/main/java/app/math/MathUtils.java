/*
 * Converts a list of boxed doubles to a primitive array and sums a primitive array.
 */
package app.math;

import java.util.List;

/**
 * Small array helpers for the dividend growth fit.
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static double[] toDoubleArray(List<Double> values) {
        final double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            // Unboxing a null element throws NullPointerException.
            result[i] = values.get(i);
        }
        return result;
    }

    public static double sum(double[] values) {
        // An empty array sums to 0.0.
        double sum = 0.0;
        for (double value : values) {
            sum += value;
        }
        return sum;
    }
}
