/*
 * Formats floats with a DecimalFormat that groups thousands, with the number of fraction digits
 * fixed when the object is built.
 */
package app.format;

import java.text.DecimalFormat;

public final class FixedDecimalFormatter implements NumberFormatter {

    public final int decimals;
    public final DecimalFormat decimalFormat;

    public FixedDecimalFormatter(int decimals) {

        this.decimals = decimals;

        // For decimals 2 the pattern ends in ".00", so 1234.5 comes out as "1,234.50". The symbols
        // used follow the default locale.
        final StringBuffer b = new StringBuffer();
        for ( int i = 0; i < decimals; i++ ) {
            if ( i == 0 ) {
                b.append(".");
            }
            b.append("0");
        }

        decimalFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String format(final float value) {
        return decimalFormat.format(value);
    }

}
