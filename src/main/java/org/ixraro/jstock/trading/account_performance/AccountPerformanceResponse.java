/*
 * Holds an account's performance reply, mapped from JSON by Gson, together with a list of
 * Performance entries, and lets Android pass it between components as a Parcelable. writeToParcel
 * writes the four strings and then the list, and CREATOR reads them back in exactly that order. A
 * field added to one side has to be added to the other at the same position, or every later read
 * picks up the wrong value.
 */
package org.ixraro.jstock.trading.account_performance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AccountPerformanceResponse implements Parcelable {
    @SerializedName("performance")
    @Expose
    private List<Performance> performance = null;
    @SerializedName("accountID")
    @Expose
    private String accountID;
    @SerializedName("accountNo")
    @Expose
    private String accountNo;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("lastUpdated")
    @Expose
    private String lastUpdated;

    public AccountPerformanceResponse() {}

    public AccountPerformanceResponse(String accountID, String accountNo, String startDate, String lastUpdated, List<Performance> performance) {
        super();
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.startDate = startDate;
        this.lastUpdated = lastUpdated;
        this.performance = performance;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<Performance> getPerformance() { return performance; }

    public String getStartDate() {
        return startDate;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPerformance(List<Performance> performance) { this.performance = performance; }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accountID);
        dest.writeValue(accountNo);
        dest.writeValue(startDate);
        dest.writeValue(lastUpdated);
        // writeList writes each element with writeValue, which records a Parcelable element's
        // class name, so reading it back relies on Performance's own CREATOR.
        dest.writeList(performance);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public,
     * static and named exactly so.
     */
    public static final Parcelable.Creator<AccountPerformanceResponse> CREATOR = new Parcelable.Creator<AccountPerformanceResponse>() {
        @Override
        public AccountPerformanceResponse createFromParcel(Parcel source) {
            AccountPerformanceResponse response = new AccountPerformanceResponse();
            // writeValue tagged each string, so readValue returns a String or null and the cast
            // holds. The class loader matters only for types that need one to be found.
            response.accountID = (String) source.readValue(String.class.getClassLoader());
            response.accountNo = (String) source.readValue(String.class.getClassLoader());
            response.startDate = (String) source.readValue(String.class.getClassLoader());
            response.lastUpdated = (String) source.readValue(String.class.getClassLoader());
            // readList adds into an existing list, so one must be there first
            response.performance = new ArrayList<>();
            source.readList(response.performance, Performance.class.getClassLoader());
            return response;
        }

        @Override
        public AccountPerformanceResponse[] newArray(int size) {
            return new AccountPerformanceResponse[size];
        }
    };
}
