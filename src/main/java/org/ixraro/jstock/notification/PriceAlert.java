package org.ixraro.jstock.notification;

/**
 * The thresholds are boxed, so either one may be null when absent.
 */
public final class PriceAlert {
    public final String getCode() {
        return code;
    }

    @b9.b_2("code")
    private String code;

    @b9.b_2("fall_below")
    private Double fallBelow;

    @b9.b_2("rise_above")
    private Double riseAbove;
}
