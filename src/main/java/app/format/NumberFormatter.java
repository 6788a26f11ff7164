package app.format;

/**
 * Turns a chart value into its label text; the chart value and axis formatters implement it.
 */
public interface NumberFormatter {

    String format(float value);

}
