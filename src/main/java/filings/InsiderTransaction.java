package filings;

import b9.b_2;

/**
 * One insider transaction. Each field is tagged with a snake_case b_2 name that differs from its
 * Java name. Dates are kept as unparsed strings.
 */
public final class InsiderTransaction {
    @b_2(value = "owner_cik")
    private String ownerCik;
    @b_2(value = "owner_name")
    private String ownerName;
    @b_2(value = "filing_date")
    private String filingDate;
    @b_2(value = "filing_url")
    private String filingUrl;
    /**
     * Primitive fields default to false or 0 when never set, so a missing value cannot be told
     * apart from a real false or zero.
     */
    @b_2(value = "director")
    private boolean director;
    @b_2(value = "officer")
    private boolean officer;
    @b_2(value = "ten_percent_owner")
    private boolean tenPercentOwner;
    @b_2(value = "other_relation")
    private boolean otherRelation;
    @b_2(value = "officer_title")
    private String officerTitle;
    @b_2(value = "derivative_transaction")
    private boolean derivativeTransaction;
    @b_2(value = "security_title")
    private String securityTitle;
    @b_2(value = "transaction_date")
    private String transactionDate;
    @b_2(value = "deemed_execution_date")
    private String deemedExecutionDate;
    @b_2(value = "transaction_type_code")
    private String transactionTypeCode;
    /**
     * Share amounts and prices are doubles, so fractional shares are kept and sums carry binary
     * rounding.
     */
    @b_2(value = "amount_of_shares")
    private double amountOfShares;
    @b_2(value = "acquisition_disposition_code")
    private String acquisitionDispositionCode;
    @b_2(value = "transaction_price")
    private double transactionPrice;
    @b_2(value = "total_shares_owned")
    private double totalSharesOwned;
    @b_2(value = "ownership_type_code")
    private String ownershipTypeCode;
    @b_2(value = "report_line_number")
    private long reportLineNumber;

    /**
     * Fields without a getter here, such as ownerCik, officer and reportLineNumber, cannot be read
     * by other classes.
     */
    public String getAcquisitionDispositionCode() {
        return acquisitionDispositionCode;
    }

    public double getAmountOfShares() {
        return amountOfShares;
    }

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
