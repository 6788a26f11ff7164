/*
 * Formats floats with a DecimalFormat that groups thousands and has a settable number of fraction
 * digits. The same two fields are also handed to an outside target through zza. setDecimals
 * rebuilds the format, so it must run before format2. The no-argument constructor leaves decimals
 * at 0 and decimalFormat null.
 */
package app.format;

import com.google.android.gms.internal.ads.ce2;
import com.google.android.gms.internal.ads.fb0;
import com.google.android.gms.internal.ads.mw;
import com.google.android.gms.internal.ads.r81;

import java.text.DecimalFormat;

public final class ConfigurableDecimalFormatter implements FloatFormatter, r81 {

    public int decimals;
    // holds a DecimalFormat, or an mw when used through zza
    public Object decimalFormat;

    public ConfigurableDecimalFormatter(final int decimals) {
        setDecimals(decimals);
    }


    public void setDecimals(final int decimals) {

        this.decimals = decimals;

        // For decimals 3 this builds ".000". Zero or a negative count adds nothing, so values
        // round to whole numbers.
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
    public String format2(float value) {
        // The cast only works while the field holds a DecimalFormat, as set by setDecimals.
        return ((DecimalFormat) decimalFormat).format(value);
    }

    @Override
    public void zza(Object obj) {
        fb0 target = (fb0) obj;
        int i = ce2.V;
        target.j((mw) decimalFormat, decimals);
    }

    /**
     * Fields keep their defaults until setDecimals is called.
     */
    public ConfigurableDecimalFormatter() {}

}
