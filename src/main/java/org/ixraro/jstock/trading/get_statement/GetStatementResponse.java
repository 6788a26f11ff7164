package org.ixraro.jstock.trading.get_statement;

import com.google.c.a.a_2;
import com.google.c.a.c_2;

/**
 * Holds an account ID and a url as plain strings; neither constructor nor setters check them for
 * null or format.
 */
public class GetStatementResponse {
    @a_2
    @c_2(a = "accountID")
    private String accountID;

    @a_2
    @c_2(a = "url")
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
