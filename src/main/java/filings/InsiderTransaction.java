/*
 * Holds one insider transaction as Gson reads it from JSON, matching each key to a field through
 * its SerializedName and keeping values as given: dates and codes stay plain strings and amounts
 * stay doubles. The class has no setters, and read access goes through getters that cover only
 * part of the fields. A key missing from the JSON leaves its field at the Java default: null for
 * strings, false for booleans and 0 for numbers.
 */
package filings;

import com.google.gson.annotations.SerializedName;

/**
 * One insider transaction. Each field is tagged with a snake_case SerializedName that differs
 * from its Java name. Dates are kept as unparsed strings.
 */
public final class InsiderTransaction {
    @SerializedName(value = "owner_cik")
    private String ownerCik;
    @SerializedName(value = "owner_name")
    private String ownerName;
    /**
     * Kept as the raw JSON string; no date parsing or format check happens on read.
     */
    @SerializedName(value = "filing_date")
    private String filingDate;
    @SerializedName(value = "filing_url")
    private String filingUrl;
    /**
     * Primitive booleans: a missing key or a JSON null leaves false, so "absent" and "false"
     * cannot be told apart afterwards.
     */
    @SerializedName(value = "director")
    private boolean director;
    @SerializedName(value = "officer")
    private boolean officer;
    @SerializedName(value = "ten_percent_owner")
    private boolean tenPercentOwner;
    @SerializedName(value = "other_relation")
    private boolean otherRelation;
    @SerializedName(value = "officer_title")
    private String officerTitle;
    @SerializedName(value = "derivative_transaction")
    private boolean derivativeTransaction;
    @SerializedName(value = "security_title")
    private String securityTitle;
    @SerializedName(value = "transaction_date")
    private String transactionDate;
    @SerializedName(value = "deemed_execution_date")
    private String deemedExecutionDate;
    @SerializedName(value = "transaction_type_code")
    private String transactionTypeCode;
    /**
     * A double, so fractional share counts survive parsing, and a whole count such as 100 is read
     * back as 100.0.
     */
    @SerializedName(value = "amount_of_shares")
    private double amountOfShares;
    @SerializedName(value = "acquisition_disposition_code")
    private String acquisitionDispositionCode;
    @SerializedName(value = "transaction_price")
    private double transactionPrice;
    @SerializedName(value = "total_shares_owned")
    private double totalSharesOwned;
    @SerializedName(value = "ownership_type_code")
    private String ownershipTypeCode;
    /**
     * A long, so this key needs an integral JSON number; a value such as 3.5 makes Gson fail the
     * whole parse instead of rounding.
     */
    @SerializedName(value = "report_line_number")
    private long reportLineNumber;

    /**
     * Returns the code as parsed, or null when the key was absent.
     */
    public String getAcquisitionDispositionCode() {
        return acquisitionDispositionCode;
    }

    public double getAmountOfShares() {
        return amountOfShares;
    }

    /**
     * Returns the unparsed string, so callers must parse or compare dates themselves.
     */
    public String getFilingDate() {
        return filingDate;
    }

    public String getFilingUrl() {
        return filingUrl;
    }

    public String getOfficerTitle() {
        return officerTitle;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public double getTotalSharesOwned() {
        return totalSharesOwned;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public double getTransactionPrice() {
        return transactionPrice;
    }

    public boolean isDirector() {
        return director;
    }

    public boolean isTenPercentOwner() {
        return tenPercentOwner;
    }
}
