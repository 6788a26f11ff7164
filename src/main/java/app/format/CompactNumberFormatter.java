/*
 * Formats numbers in a short form with a magnitude suffix. The number is first written in
 * scientific notation, the two-digit exponent is swapped for a suffix, and the mantissa is
 * shortened. The float and chart-callback entry points all pass the value to formatCompact.
 */
package app.format;

import java.text.DecimalFormat;

public final class CompactNumberFormatter implements FloatFormatter, NumberFormatter, com.github.mikephil.charting.formatter.IValueFormatter, com.github.mikephil.charting.formatter.IAxisValueFormatter {

    /**
     * Indexed by exponent divided by three; index 0 is empty because exponent 00 needs no suffix.
     */
    public static final String[] suffixes = new String[]{"", "k", "m", "b", "t", "q"};
    public final DecimalFormat scientificFormat = new DecimalFormat("###E00");

    public String formatCompact(final double value) {
        // With at most three integer digits in the pattern, DecimalFormat keeps the exponent a
        // multiple of three and writes it with at least two digits.
        final String scientific = scientificFormat.format(value);

        // negative exponents have no suffix, fall back to the plain value
        if ( scientific.contains("E-") ) {
            return Double.toString(value);
        }
        // The last two characters are the exponent digits; for example "E06" gives 0 and 6.
        final int lastDigit = Character.getNumericValue(scientific.charAt(scientific.length() - 1));
        final int secondLastDigit = Character.getNumericValue(scientific.charAt(scientific.length() - 2));

        // Joining the two digits as text turns 0 and 6 into "06", which parses to 6.
        final int i = Integer.valueOf("" + secondLastDigit + lastDigit);

        // each suffix covers three powers of ten
        int groups = i / 3;

        // beyond the largest suffix, fall back to the plain value
        if ( groups >= 6 ) {
            return Double.toString(value);
        }

        // Exponent 06 gives groups 2, so the text "E06" is replaced by "m".
        String result = scientific.replaceAll("E[0-9][0-9]", suffixes[groups]);
        // Each pass drops the character just before the suffix. For example "12.34k" becomes
        // "12.3k", which stops at five characters, and "12.k" becomes "12k" because a dot may not
        // end the mantissa.
        while (result.length() > 5 || result.matches("[0-9]+\\.[a-z]")) {
            result = result.substring(0, result.length() - 2) + result.substring(result.length() - 1);
        }

        return result;
    }


    @Override
    public String format(final float value) {
        // The float is widened to double before it is formatted.
        return "" + formatCompact(value);
    }


    @Override
    public String format2(float value) {
        return "" + formatCompact(value);
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        // The entry, data set index and viewport are ignored; only the value counts.
        return format2(value);
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return format(value);
    }
}
