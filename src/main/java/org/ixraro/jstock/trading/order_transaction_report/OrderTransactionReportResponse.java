/*
 * Holds one account's order-transaction report as Gson decodes it from the keys accountNo,
 * accountID, dateRange and transaction, and lets it travel between Android components as a
 * Parcelable. Gson fills the fields by reflection after the no-argument constructor runs, while
 * other code can use the four-argument constructor or the setters. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. The nested Transaction
 * list is parcelled through Transaction's own Parcelable code.
 */
package org.ixraro.jstock.trading.order_transaction_report;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderTransactionReportResponse implements Parcelable {

    @Expose
    @SerializedName("accountNo")
    private String accountNo;
    @Expose
    @SerializedName("accountID")
    private String accountID;
    @Expose
    @SerializedName("dateRange")
    private String dateRange;
    /**
     * Stays null when the JSON has no transaction key, so getTransaction then returns null rather
     * than an empty list.
     */
    @Expose
    @SerializedName("transaction")
    private List<Transaction> transaction = null;

    public OrderTransactionReportResponse() {
    }

    public OrderTransactionReportResponse(String accountNo, String accountID, String dateRange, List<Transaction> transaction) {
        this.accountNo = accountNo;
        this.accountID = accountID;
        this.dateRange = dateRange;
        this.transaction = transaction;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getDateRange() {
        return dateRange;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this response.
     */
    public List<Transaction> getTransaction() {
        return transaction;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public void setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
    }

    /**
     * Writes the three strings and then the list, and createFromParcel reads them back in exactly
     * this order, so adding or reordering a field means changing both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accountNo);
        dest.writeValue(accountID);
        dest.writeValue(dateRange);
        // A null list is written as a null marker. Because createFromParcel hands readList a fresh
        // empty ArrayList, that list comes back empty after a round trip, not null.
        dest.writeList(transaction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderTransactionReportResponse> CREATOR = new Creator<OrderTransactionReportResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public OrderTransactionReportResponse createFromParcel(Parcel in) {
            OrderTransactionReportResponse instance = new OrderTransactionReportResponse();
            instance.accountNo = (String) in.readValue((String.class.getClassLoader()));
            instance.accountID = (String) in.readValue((String.class.getClassLoader()));
            instance.dateRange = (String) in.readValue((String.class.getClassLoader()));
            // readList adds into an existing list, so one must be present
            instance.transaction = new ArrayList<Transaction>();
            in.readList(instance.transaction, (Transaction.class.getClassLoader()));
            return instance;
        }

        public OrderTransactionReportResponse[] newArray(int size) {
            return (new OrderTransactionReportResponse[size]);
        }
    };
}
