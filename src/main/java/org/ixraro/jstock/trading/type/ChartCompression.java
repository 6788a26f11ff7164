/*
 * Pairs chart intervals with integer codes that are not consecutive, so use value rather than
 * ordinal(): Five_Minute has ordinal 2 but value 4.
 */
package org.ixraro.jstock.trading.type;

public enum ChartCompression {
    Daily(0),
    One_Minute(1),
    Five_Minute(4),
    Thirty_Minute(8),
    One_Hour(9),
    Weekly(10);
    
    public final int value;

    private ChartCompression(int value) {
        this.value = value;
    }
}
