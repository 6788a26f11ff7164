/*
 * Holds a financial transaction report reply as Gson maps it from JSON: account identifiers, a
 * date range kept as raw text, and the list of Transaction entries under the key "transaction".
 * Gson fills the private fields directly by their @SerializedName keys.
 */
package org.ixraro.jstock.trading.financial_transaction_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FinancialTransactionReportResponse {

    public FinancialTransactionReportResponse() {

    }

    public FinancialTransactionReportResponse(String accountNo, String accountID, String accountType, String dateRange, List<Transaction> transaction) {
        this.accountNo = accountNo;
        this.accountID = accountID;
        this.accountType = accountType;
        this.dateRange = dateRange;
        this.transaction = transaction;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getDateRange() {
        return dateRange;
    }

    /**
     * Returns the stored list itself, or null when the JSON had no "transaction" key, so callers
     * must check for null before iterating.
     */
    public List<Transaction> getTransaction() {
        return transaction;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public void setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
    }
    @Expose
    @SerializedName(value = "accountNo")
    private String accountNo;
    @Expose
    @SerializedName(value = "accountID")
    private String accountID;
    /**
     * Held as text here, while CreateStopOrder keeps accountType as an int, so a value moved
     * between the two needs a conversion.
     */
    @Expose
    @SerializedName(value = "accountType")
    private String accountType;
    @Expose
    @SerializedName(value = "dateRange")
    private String dateRange;
    @Expose
    @SerializedName(value = "transaction")
    private List<Transaction> transaction = null;
}
