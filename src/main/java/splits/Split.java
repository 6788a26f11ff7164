/*
 * Gson fills the fields from a split's JSON by serialized name, and the getters return them
 * unchanged; a number missing from the JSON stays 0.0.
 */
package splits;

import com.google.gson.annotations.SerializedName;

/**
 * One stock split (stock/{symbol}/splits/{range}); dates are yyyy-MM-dd.
 */
public class Split {
    @SerializedName("exDate")
    private String exDate;
    @SerializedName("declaredDate")
    private String declaredDate;
    @SerializedName("paymentDate")
    private String paymentDate;
    @SerializedName("ratio")
    private double ratio;
    @SerializedName("toFactor")
    private double toFactor;
    @SerializedName("fromFactor")
    private double fromFactor;

    /**
     * The date is returned as its text, not parsed; a missing key gives null.
     */
    public String getExDate() {
        return exDate;
    }

    public String getDeclaredDate() {
        return declaredDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public double getRatio() {
        return ratio;
    }

    public double getToFactor() {
        return toFactor;
    }

    public double getFromFactor() {
        return fromFactor;
    }
}
