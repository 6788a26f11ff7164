/*
 * Holds an optional pair of price thresholds, where a null side means no alert on that side, with
 * value equality and a matching hash.
 */
package org.ixraro.jstock.gui;

public final class AlertThreshold {
    public final Double fallBelow;
    public final Double riseAbove;

    public AlertThreshold(Double fallBelow, Double riseAbove) {
        this.fallBelow = fallBelow;
        this.riseAbove = riseAbove;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof  AlertThreshold == false) {
            return false;
        }

        AlertThreshold alert = (AlertThreshold)obj;

        // A side matches when both are the same reference, including both null, or when
        // Double.equals agrees, which compares bits, so 0.0 and -0.0 differ while NaN equals NaN.
        return
            (this.fallBelow == alert.fallBelow || this.fallBelow != null && this.fallBelow.equals(alert.fallBelow)) &&
            (this.riseAbove == alert.riseAbove || this.riseAbove != null && this.riseAbove.equals(alert.riseAbove));
    }

    @Override
    public int hashCode() {
        // Uses the 17/31 scheme with null adding 0, so equal thresholds always hash alike.
        int hash = 17;
        hash = 31 * hash + (fallBelow == null ? 0 : fallBelow.hashCode());
        hash = 31 * hash + (riseAbove == null ? 0 : riseAbove.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "Alert with fallBelow=" + fallBelow + "and riseAbove=" + riseAbove;
    }

    /**
     * Leaves both sides null, which means no threshold in either direction.
     */
    public AlertThreshold() {
        this.fallBelow = null;
        this.riseAbove = null;
    }
}
