package org.ixraro.jstock.trading.create_practice_account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a practice account sign-up: the new user and account.
 */
public class CreatePracticeAccountResponse {
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("accountID")
    private String accountID;

    public String getUserID() {
        return userID;
    }

    public String getAccountID() {
        return accountID;
    }
}
