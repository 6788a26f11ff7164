/*
 * A stock's price, size, time and alert thresholds. The annotated fields go into Gson JSON. The
 * transient name, active flag and cached spannables stay on the device for display.
 */
package org.ixraro.jstock.notification;

import com.google.gson.annotations.SerializedName;

import android.text.SpannableString;

public final class StockPriceItem {

    public StockPriceItem(String code, String name, double price, double size, long time, Double fallBelow, Double riseAbove, boolean isActive) {
        this.code = code;
        this.name = name;

        this.price = price;
        this.size = size;
        this.time = time;

        this.fallBelow = fallBelow;
        this.riseAbove = riseAbove;

        this.isActive = isActive;
    }

    @SerializedName("code")
    public final String code;

    @SerializedName("price")
    public final double price;

    @SerializedName("size")
    public final double size;

    @SerializedName("time")
    public final long time;

    @SerializedName("fall_below")
    public final Double fallBelow;

    /**
     * Boxed Doubles let a threshold be null, meaning no bound on that side.
     */
    @SerializedName("rise_above")
    public final Double riseAbove;

    /**
     * The two cached spannables are the only mutable fields; volatile makes a value written on one
     * thread visible on others.
     */
    public transient volatile SpannableString cachedSpannable;
    public transient volatile SpannableString cachedSpannableAlt;

    /**
     * final transient fields are set by the constructor and left out of JSON.
     */
    public final transient String name;
    public final transient boolean isActive;
}
