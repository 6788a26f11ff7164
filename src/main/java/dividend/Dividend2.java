package dividend;

import serialization.FieldName;

/**
 * A dividend record.
 */
public final class Dividend2 {
    /**
     * Each field is filled from the serialized key in its FieldName annotation. The dates are kept
     * as strings, exactly as read.
     */
    @FieldName("exDate")
    private String exDate;
    @FieldName("paymentDate")
    private String paymentDate;
    @FieldName("recordDate")
    private String recordDate;
    @FieldName("declaredDate")
    private String declaredDate;
    @FieldName("amount")
    private double amount;
    @FieldName("type")
    private String type;
    @FieldName("qualified")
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
