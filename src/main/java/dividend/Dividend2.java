package dividend;

import com.google.gson.annotations.SerializedName;

/**
 * A dividend record.
 */
public final class Dividend2 {
    /**
     * Each field is filled from the serialized key in its SerializedName annotation. The dates are kept
     * as strings, exactly as read.
     */
    @SerializedName("exDate")
    private String exDate;
    @SerializedName("paymentDate")
    private String paymentDate;
    @SerializedName("recordDate")
    private String recordDate;
    @SerializedName("declaredDate")
    private String declaredDate;
    @SerializedName("amount")
    private double amount;
    @SerializedName("type")
    private String type;
    @SerializedName("qualified")
    private String qualified;
    
    public double getAmount() {
        return amount;
    } 
    
    public String getDeclaredDate() {
        return declaredDate;
    }

    public String getExDate() {
        return exDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }
}
