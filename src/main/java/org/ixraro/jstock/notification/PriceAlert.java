/*
 * Gson payload for one stock's price-alert thresholds, sent inside StockPriceUploadRequest; either
 * threshold may be null.
 */
package org.ixraro.jstock.notification;

import com.google.gson.annotations.SerializedName;

public final class PriceAlert {
    public PriceAlert(String code, Double fallBelow, Double riseAbove) {
        this.code = code;
        this.fallBelow = fallBelow;
        this.riseAbove = riseAbove;
    }

    /**
     * Only the code is readable, because StockPriceUploadRequest.computeHash needs it.
     */
    public final String getCode() {
        return code;
    }

    @SerializedName("code")
    private String code;

    @SerializedName("fall_below")
    private Double fallBelow;

    @SerializedName("rise_above")
    private Double riseAbove;
}
