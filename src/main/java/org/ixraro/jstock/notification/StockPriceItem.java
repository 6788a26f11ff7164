package org.ixraro.jstock.notification;

import android.text.SpannableString;

/**
 * Only the annotated fields go to JSON, while name, isActive and the caches stay local.
 */
public final class StockPriceItem {

    /**
     * fallBelow and riseAbove may be null, meaning that threshold is unset.
     */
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

    @b9.b_2("code")
    public final String code;

    @b9.b_2("price")
    public final double price;

    @b9.b_2("size")
    public final double size;

    @b9.b_2("time")
    public final long time;

    @b9.b_2("fall_below")
    public final Double fallBelow;

    @b9.b_2("rise_above")
    public final Double riseAbove;

    /**
     * Display caches that are not serialized. They are volatile so writes show up across threads.
     */
    public transient volatile SpannableString cachedSpannable;
    public transient volatile SpannableString cachedSpannableAlt;

    public final transient String name;
    public final transient boolean isActive;
}
