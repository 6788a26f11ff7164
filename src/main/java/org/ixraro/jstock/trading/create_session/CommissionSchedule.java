/*
 * Holds the commission figures nested inside an Account's JSON, filled by Gson from the
 * @SerializedName keys; nothing here computes a commission from them, and every method only stores
 * or returns a field.
 */
package org.ixraro.jstock.trading.create_session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the no-arg constructor, so absent keys leave 0, 0.0, null or
 * false.
 */
public class CommissionSchedule {

    @Expose
    @SerializedName("baseRate")
    private double baseRate;
    /**
     * Declared as an int, so a fractional JSON number for this key makes Gson fail rather than
     * truncate.
     */
    @Expose
    @SerializedName("baseShares")
    private int baseShares;
    /**
     * Rates are doubles and carry binary rounding error; for example, 0.1 is not stored exactly.
     */
    @Expose
    @SerializedName("excessRate")
    private double excessRate;
    @Expose
    @SerializedName("fractionalRate")
    private double fractionalRate;
    /**
     * Kept as the raw string from the JSON; no rounding rule is applied or checked in this class.
     */
    @Expose
    @SerializedName("shareAmountRounding")
    private String shareAmountRounding;
    @Expose
    @SerializedName("subscription")
    private boolean subscription;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CommissionSchedule() {
    }

    /**
     * Assigns all six values as given, without range checks, so zero or negative rates are
     * accepted.
     */
    public CommissionSchedule(double baseRate, int baseShares, double excessRate, double fractionalRate, String shareAmountRounding, boolean subscription) {
        super();
        this.baseRate = baseRate;
        this.baseShares = baseShares;
        this.excessRate = excessRate;
        this.fractionalRate = fractionalRate;
        this.shareAmountRounding = shareAmountRounding;
        this.subscription = subscription;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public int getBaseShares() {
        return baseShares;
    }

    public void setBaseShares(int baseShares) {
        this.baseShares = baseShares;
    }

    public double getExcessRate() {
        return excessRate;
    }

    public void setExcessRate(double excessRate) {
        this.excessRate = excessRate;
    }

    public double getFractionalRate() {
        return fractionalRate;
    }

    public void setFractionalRate(double fractionalRate) {
        this.fractionalRate = fractionalRate;
    }

    public String getShareAmountRounding() {
        return shareAmountRounding;
    }

    public void setShareAmountRounding(String shareAmountRounding) {
        this.shareAmountRounding = shareAmountRounding;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

}
