/*
 * A single-method contract for turning a float into text, implemented by CompactNumberFormatter
 * and ConfigurableDecimalFormatter.
 */
package app.format;

public interface FloatFormatter {

    String format2(float value);

}
