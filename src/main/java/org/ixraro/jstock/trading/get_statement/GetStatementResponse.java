/*
 * Holds the reply to a statement request, an account ID and a URL string, as a Gson-mapped bean;
 * the no-argument constructor leaves both null until Gson or the setters fill them.
 */
package org.ixraro.jstock.trading.get_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStatementResponse {
    @Expose
    @SerializedName("accountID")
    private String accountID;

    @Expose
    @SerializedName("url")
    private String url;

    public GetStatementResponse() {
    }

    public GetStatementResponse(String accountID, String url) {
        this.accountID = accountID;
        this.url = url;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getUrl() {
        return url;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
