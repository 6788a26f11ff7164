/*
 * Holds the reply to a session-creation call as Gson maps it from JSON: each private field is
 * filled from the key named in its @SerializedName. Gson reads and writes those fields directly,
 * so the getters and setters serve Java callers only. The one method with logic, getAccount, scans
 * the accounts list to pick out a single account by its ID. Fields absent from the JSON keep their
 * Java defaults: null for the strings and lists, 0 for the numbers and false for guest.
 */
package org.ixraro.jstock.trading.create_session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateSessionResponse {
    public CreateSessionResponse() {

    }
    
    public CreateSessionResponse(int appTypeID, String authToken, double commissionRate, int loginState, String referralCode, String sessionKey, String userID, String wlpID, List<Account> accounts, List<Object> instruments, boolean guest) {
        this.appTypeID = appTypeID;
        this.authToken = authToken;
        this.commissionRate = commissionRate;
        this.loginState = loginState;
        this.referralCode = referralCode;
        this.sessionKey = sessionKey;
        this.userID = userID;
        this.wlpID = wlpID;
        this.accounts = accounts;
        this.instruments = instruments;
        this.guest = guest;
    }
    
    /**
     * Returns the first Account whose getAccountID equals accountID, checked in list order, so
     * with duplicate IDs the earlier entry wins. With no match, or an empty list, it returns null.
     * Both accountID and the accounts list must be non-null here, since the loop and the equals
     * call each throw NullPointerException on null.
     */
    public Account getAccount(String accountID) {
        for(Account account : accounts) {
            if (accountID.equals(account.getAccountID())) {
                return account;
            }
        }
        
        return null;
    }
    
    
    /**
     * Hands out the stored list itself, so changes a caller makes to it also change what
     * getAccount searches.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public int getAppTypeID() {
        return appTypeID;
    }


    public String getAuthToken() {
        return authToken;
    }

    public double getCommissionRate() {
        return commissionRate;
    }


    public List<Object> getInstruments() {
        return instruments;
    }


    public int getLoginState() {
        return loginState;
    }


    public String getReferralCode() {
        return referralCode;
    }

    public String getSessionKey() {
        return sessionKey;
    }


    public String getUserID() {
        return userID;
    }


    public String getWlpID() {
        return wlpID;
    }

    public boolean isGuest() {
        return guest;
    }


    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }


    public void setAppTypeID(int appTypeID) {
        this.appTypeID = appTypeID;
    }


    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }


    public void setGuest(boolean guest) {
        this.guest = guest;
    }


    public void setInstruments(List<Object> instruments) {
        this.instruments = instruments;
    }


    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }


    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }


    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }


    public void setUserID(String userID) {
        this.userID = userID;
    }


    public void setWlpID(String wlpID) {
        this.wlpID = wlpID;
    }
    
    @Expose
    @SerializedName(value = "accounts")
    private List<Account> accounts = null;
    @Expose
    @SerializedName(value = "appTypeID")
    private int appTypeID;
    @Expose
    @SerializedName(value = "authToken")
    private String authToken;
    @Expose
    @SerializedName(value = "commissionRate")
    private double commissionRate;
    /**
     * Elements have no declared type, so Gson fills them with its generic values (maps for JSON
     * objects, lists, strings, doubles, booleans) rather than instances of a specific class.
     */
    @Expose
    @SerializedName(value = "instruments")
    private List<Object> instruments = null;
    @Expose
    @SerializedName(value = "loginState")
    private int loginState;
    @Expose
    @SerializedName(value = "referralCode")
    private String referralCode;
    @Expose
    @SerializedName(value = "sessionKey")
    private String sessionKey;
    @Expose
    @SerializedName(value = "userID")
    private String userID;
    @Expose
    @SerializedName(value = "wlpID")
    private String wlpID;
    @Expose
    @SerializedName(value = "guest")
    private boolean guest;
}
